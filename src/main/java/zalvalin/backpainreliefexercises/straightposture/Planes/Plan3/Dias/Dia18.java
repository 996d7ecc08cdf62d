/*
 * Shows one day of a stretching plan as a portrait Android screen. It fills static fields with the
 * day's texts and fifteen exercise entries, lists each entry with its title, animated image and
 * duration, and runs a lead-in countdown that opens ActFrags when it ends. Three flags steer the
 * countdown: interrupted and leaving are set by the pause, info, settings, exercise-row and back
 * actions, and the running timer checks them on each tick and cancels itself, while
 * resumeCountdown carries a running countdown across onPause and onResume. remainingMillis is
 * rewritten on every tick, so any restart continues from the last shown time rather than from ten
 * seconds. Tapping an exercise row opens DetailActCls with that entry's data, and InfoDialog shows
 * a summary built from the same static fields.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Plan3Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class Dia18 extends AppCompatActivity {

    /**
     * Building an instance is all it takes to show the dialog: the constructor inflates
     * dialog_info_planes_rutina, fills it from the outer activity's static day fields and calls
     * show(), so callers just discard the object. It reads dayNumber, exerciseSeconds and
     * restSeconds as strings but the other fields as string resource ids, so onCreate must have
     * set them before the info button can be tapped, which it does.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            Dialog dialog = new Dialog(context);
            // Dropping the title and making the window background transparent leaves only the
            // layout's own background visible.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width, height fitted to the content, bottom gravity and the DialogAnimation
            // style; all of these window settings are applied before show() at the end of the
            // constructor.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(dayNumber);

            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            // From here on, ints are passed to setText, which TextView resolves as string resource
            // ids rather than printing the number.
            textPlanes.setText(plansResId);

            TextView textTitle = dialog.findViewById(R.id.textRutina);
            textTitle.setText(routineResId);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(descResId);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Both durations are shown as bare strings, for example "30" and "15" as set in
            // onCreate.
            textTimeEx.setText(exerciseSeconds);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(restSeconds);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachResId);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog; the countdown stays stopped because
                    // opening the info dialog already set interrupted.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Day settings are static, so they are shared by every Dia18 instance and reachable from other
     * classes without a reference to the activity; each onCreate overwrites them.
     */
    public static String dayNumber;
    public static int dayTitleResId;
    public static int routineResId;
    public static int coachResId;
    public static int descResId;
    public static int plansResId;
    public static int imageResId;

    /**
     * Fifteen parallel slots: the same number in exerciseNTitle, exerciseNDesc, exerciseNGif and
     * exerciseNVideo names one entry, and the row views text, gif, secs and layoutEjer with that
     * number display it.
     */
    public static String exercise1Title;
    public static String exercise2Title;
    public static String exercise3Title;
    public static String exercise4Title;
    public static String exercise5Title;
    public static String exercise6Title;
    public static String exercise7Title;
    public static String exercise8Title;
    public static String exercise9Title;
    public static String exercise10Title;
    public static String exercise11Title;
    public static String exercise12Title;
    public static String exercise13Title;
    public static String exercise14Title;
    public static String exercise15Title;

    /**
     * Descriptions are not shown on this screen; they are only sent to DetailActCls as the "desc"
     * extra.
     */
    public static String exercise1Desc;
    public static String exercise2Desc;
    public static String exercise3Desc;
    public static String exercise4Desc;
    public static String exercise5Desc;
    public static String exercise6Desc;
    public static String exercise7Desc;
    public static String exercise8Desc;
    public static String exercise9Desc;
    public static String exercise10Desc;
    public static String exercise11Desc;
    public static String exercise12Desc;
    public static String exercise13Desc;
    public static String exercise14Desc;
    public static String exercise15Desc;

    /**
     * Kept as strings so they go straight into setText; nothing here does arithmetic on them.
     */
    public static String exerciseSeconds;
    public static String restSeconds;

    /**
     * Passed to Glide's load as strings for the row images and forwarded to DetailActCls as the
     * "gif" extra.
     */
    public static String exercise1Gif;
    public static String exercise2Gif;
    public static String exercise3Gif;
    public static String exercise4Gif;
    public static String exercise5Gif;
    public static String exercise6Gif;
    public static String exercise7Gif;
    public static String exercise8Gif;
    public static String exercise9Gif;
    public static String exercise10Gif;
    public static String exercise11Gif;
    public static String exercise12Gif;
    public static String exercise13Gif;
    public static String exercise14Gif;
    public static String exercise15Gif;

    /**
     * Only forwarded as the "video" extra when a row is tapped; this class never plays them.
     */
    public static String exercise1Video;
    public static String exercise2Video;
    public static String exercise3Video;
    public static String exercise4Video;
    public static String exercise5Video;
    public static String exercise6Video;
    public static String exercise7Video;
    public static String exercise8Video;
    public static String exercise9Video;
    public static String exercise10Video;
    public static String exercise11Video;
    public static String exercise12Video;
    public static String exercise13Video;
    public static String exercise14Video;
    public static String exercise15Video;

    /**
     * Shows whole remaining seconds of the lead-in.
     */
    private TextView timerText;
    /**
     * Holds the start prompt until the first tick clears it.
     */
    private TextView statusText;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    /**
     * Created and initialised in onCreate; every speak call comes from a listener or the timer,
     * which can only run after that.
     */
    private SpeechHelper voice = null;
    /**
     * Set by pause, info, settings and every exercise row; cleared only at the start of
     * startCountdown.
     */
    private boolean interrupted = false;
    /**
     * Only one timer is referenced at a time, because startCountdown cancels the previous one
     * before replacing it.
     */
    private TickCountdownTimer timer;
    /**
     * Computed in onPause and consumed once in onResume, so a countdown resumes only if it was
     * running when the screen was hidden.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by back and by the exercise rows; besides stopping the ticks it makes onFinish return
     * before it plays cues or navigates.
     */
    private boolean leaving = false;
    // tiempo restante persistente entre pausas
    private long remainingMillis = 10000L; // arranca en 10 s

    // cuenta atrás con ticks de 100 ms
    private void startCountdown() {
        // Both flags are cleared first so that a restart after a pause is not cancelled by its own
        // first tick.
        interrupted = false;
        leaving     = false;

        // Cancelling the old timer keeps two countdowns from running at once, for example when
        // continue is tapped twice.
        if (timer != null) {
            timer.cancel();
        }
        // Starts from remainingMillis with 100 ms ticks, so after a pause at 6,300 ms the new
        // timer runs for 6,300 ms rather than 10 s.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and navigation only set flags, so each tick checks them and the timer
                // stops itself here.
                if (interrupted || leaving) {
                    cancel();
                    return;
                }
                // Integer division truncates, so 7,450 ms shows "7" and any value under 1,000 ms
                // shows "0".
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                statusText.setText("");

                // Progress is counted in tenths of a second, so 10,000 ms gives 100 and 7,450 ms
                // gives 74.
                int progress = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progress);
                // Saving the tick value is what lets a later startCountdown continue from this
                // point.
                remainingMillis = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                // A countdown stopped by a flag ends silently, without sound, speech or
                // navigation.
                if (interrupted || leaving) {
                    return;
                }
                // Both "pito" and "voz" default to true, so the cue plays when the preference has
                // never been saved.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    String textToSpeak = exercise1Title;
                    voice.speak(textToSpeak);
                }
                // finishAffinity closes this activity together with the ones below it in the task,
                // so going back from ActFrags does not return here.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia18.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();
        // The start announcement follows timer.start(), and is spoken on a first start and on
        // every resume alike.
        if (prefs.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.start2);
            voice.speak(textToSpeak);
        }
    }

    @Override
    public void onBackPressed() {
        // Setting leaving before finishing makes any tick that is still pending cancel the timer
        // instead of updating the views.
        leaving = true;
        finish();
        // Returns to the plan screen by starting Plan3Est rather than relying on the back stack.
        Intent i = new Intent(Dia18.this, Plan3Est.class);
        startActivity(i);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !interrupted && !leaving;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag first means one pause leads to at most one restart; a first resume
        // after onCreate starts nothing, since the flag begins false.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before the layout is set, so the content is laid out in that
        // orientation.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day fields are set before any view or dialog reads them; routineResId fills both the
        // screen title and the dialog's routine line.
        dayNumber = "18";
        dayTitleResId = R.string.dia18;
        routineResId = R.string.espacio;
        coachResId = R.string.est_reliefPain;
        descResId = R.string.Desc_estiramientoa;
        plansResId = R.string.est_plans_03;
        imageResId = R.drawable.est_plans_03;

        ImageView imageRutina = findViewById(R.id.image);
        // The header image comes from imageResId, which was set just above.
        imageRutina.setImageResource(imageResId);

        TextView titleTextView = findViewById(R.id.titulo);
        titleTextView.setText(routineResId);

        TextView descTextView = findViewById(R.id.desc);
        descTextView.setText(descResId);

        TextView diaTextView = findViewById(R.id.textDia);
        diaTextView.setText(dayNumber);

        // Every row shows the same exerciseSeconds value, and the info dialog shows both
        // durations.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Each entry takes its title and description from string resources, its image from
        // ExerciseImages and its video key from EncodedKeys.
        exercise1Title = getResources().getString(R.string.z02);
        exercise1Desc = getResources().getString(R.string.Desc_z02);
        exercise1Gif = ExerciseImages.exerciseImageZ02;
        exercise1Video = EncodedKeys.encLowerA;

        exercise2Title = getResources().getString(R.string.z03);
        exercise2Desc = getResources().getString(R.string.Desc_z03);
        exercise2Gif = ExerciseImages.exerciseImageZ03;
        exercise2Video = EncodedKeys.encLowerB;

        exercise3Title = getResources().getString(R.string.z04);
        exercise3Desc = getResources().getString(R.string.Desc_z04);
        exercise3Gif = ExerciseImages.exerciseImageZ04;
        exercise3Video = EncodedKeys.encLowerC;

        exercise4Title = getResources().getString(R.string.z78);
        exercise4Desc = getResources().getString(R.string.Desc_z78);
        exercise4Gif = ExerciseImages.exerciseImageZ78;
        exercise4Video = EncodedKeys.encLowerO;

        exercise5Title = getResources().getString(R.string.z15);
        exercise5Desc = getResources().getString(R.string.Desc_z15);
        exercise5Gif = ExerciseImages.exerciseImageZ15;
        exercise5Video = EncodedKeys.encLowerG;

        exercise6Title = getResources().getString(R.string.z33);
        exercise6Desc = getResources().getString(R.string.Desc_z33);
        exercise6Gif = ExerciseImages.exerciseImageZ33;
        exercise6Video = EncodedKeys.encLowerI;

        // Entries 7 to 12 repeat entries 1 to 6 key for key, and entries 13 to 15 repeat entries 4
        // to 6.
        exercise7Title = getResources().getString(R.string.z02);
        exercise7Desc = getResources().getString(R.string.Desc_z02);
        exercise7Gif = ExerciseImages.exerciseImageZ02;
        exercise7Video = EncodedKeys.encLowerA;

        exercise8Title = getResources().getString(R.string.z03);
        exercise8Desc = getResources().getString(R.string.Desc_z03);
        exercise8Gif = ExerciseImages.exerciseImageZ03;
        exercise8Video = EncodedKeys.encLowerB;

        exercise9Title = getResources().getString(R.string.z04);
        exercise9Desc = getResources().getString(R.string.Desc_z04);
        exercise9Gif = ExerciseImages.exerciseImageZ04;
        exercise9Video = EncodedKeys.encLowerC;

        exercise10Title = getResources().getString(R.string.z78);
        exercise10Desc = getResources().getString(R.string.Desc_z78);
        exercise10Gif = ExerciseImages.exerciseImageZ78;
        exercise10Video = EncodedKeys.encLowerO;

        exercise11Title = getResources().getString(R.string.z15);
        exercise11Desc = getResources().getString(R.string.Desc_z15);
        exercise11Gif = ExerciseImages.exerciseImageZ15;
        exercise11Video = EncodedKeys.encLowerG;

        exercise12Title = getResources().getString(R.string.z33);
        exercise12Desc = getResources().getString(R.string.Desc_z33);
        exercise12Gif = ExerciseImages.exerciseImageZ33;
        exercise12Video = EncodedKeys.encLowerI;

        exercise13Title = getResources().getString(R.string.z78);
        exercise13Desc = getResources().getString(R.string.Desc_z78);
        exercise13Gif = ExerciseImages.exerciseImageZ78;
        exercise13Video = EncodedKeys.encLowerO;

        exercise14Title = getResources().getString(R.string.z15);
        exercise14Desc = getResources().getString(R.string.Desc_z15);
        exercise14Gif = ExerciseImages.exerciseImageZ15;
        exercise14Video = EncodedKeys.encLowerG;

        exercise15Title = getResources().getString(R.string.z33);
        exercise15Desc = getResources().getString(R.string.Desc_z33);
        exercise15Gif = ExerciseImages.exerciseImageZ33;
        exercise15Video = EncodedKeys.encLowerI;

        // Set titles for each exercise
        TextView text01 = findViewById(R.id.text01);
        // Titles go into the rows in entry order, so text01 shows exercise1Title and text15 shows
        // exercise15Title.
        text01.setText(exercise1Title);
        TextView text02 = findViewById(R.id.text02);
        text02.setText(exercise2Title);
        TextView text03 = findViewById(R.id.text03);
        text03.setText(exercise3Title);
        TextView text04 = findViewById(R.id.text04);
        text04.setText(exercise4Title);
        TextView text05 = findViewById(R.id.text05);
        text05.setText(exercise5Title);
        TextView text06 = findViewById(R.id.text06);
        text06.setText(exercise6Title);
        TextView text07 = findViewById(R.id.text07);
        text07.setText(exercise7Title);
        TextView text08 = findViewById(R.id.text08);
        text08.setText(exercise8Title);
        TextView text09 = findViewById(R.id.text09);
        text09.setText(exercise9Title);
        TextView text10 = findViewById(R.id.text10);
        text10.setText(exercise10Title);
        TextView text11 = findViewById(R.id.text11);
        text11.setText(exercise11Title);
        TextView text12 = findViewById(R.id.text12);
        text12.setText(exercise12Title);
        TextView text13 = findViewById(R.id.text13);
        text13.setText(exercise13Title);
        TextView text14 = findViewById(R.id.text14);
        text14.setText(exercise14Title);
        TextView text15 = findViewById(R.id.text15);
        text15.setText(exercise15Title);

        GifImageView gif01 = findViewById(R.id.gif01);
        // Glide loads each image string into its matching GifImageView, tied to this activity's
        // lifecycle by with(this).
        Glide.with(this).load(exercise1Gif).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(exercise2Gif).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(exercise3Gif).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(exercise4Gif).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(exercise5Gif).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(exercise6Gif).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(exercise7Gif).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(exercise8Gif).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(exercise9Gif).into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(exercise10Gif).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(exercise11Gif).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(exercise12Gif).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(exercise13Gif).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(exercise14Gif).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(exercise15Gif).into(gif15);

        // Set exercise durations for each exercise
        TextView secs01 = findViewById(R.id.secs01);
        // The same exerciseSeconds string goes into all fifteen duration views.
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

        // Get the LinearLayout reference
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Each row layout is the tap target for its entry; the fifteen listeners below differ only
        // in which numbered fields they read.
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

        // Set a click listener to the LinearLayout
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the running lead-in on its next tick and keeps onFinish
                // from opening ActFrags while the detail screen is shown.
                interrupted = true;
                leaving     = true;   // evita onFinish
                String title = exercise1Title;
                String desc = exercise1Desc;
                String gif = exercise1Gif;
                String video = exercise1Video;

                // The detail screen receives four string extras keyed "titulo", "desc", "gif" and
                // "video".
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flags as the first row, so leaving this screen for a detail view stops the
                // lead-in.
                interrupted = true;
                leaving     = true;   // evita onFinish
                String title = exercise2Title;
                String desc = exercise2Desc;
                String gif = exercise2Gif;
                String video = exercise2Video;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entry 3 is sent under the same four extra keys as every other row.
                interrupted = true;
                leaving     = true;   // evita onFinish
                String title = exercise3Title;
                String desc = exercise3Desc;
                String gif = exercise3Gif;
                String video = exercise3Video;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entry 4's fields are read when the row is tapped, not when the listener is
                // created.
                interrupted = true;
                leaving     = true;   // evita onFinish
                String title = exercise4Title;
                String desc = exercise4Desc;
                String gif = exercise4Gif;
                String video = exercise4Video;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entry 5, with both countdown flags set first.
                interrupted = true;
                leaving     = true;   // evita onFinish
                String title = exercise5Title;
                String desc = exercise5Desc;
                String gif = exercise5Gif;
                String video = exercise5Video;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entry 6, the last entry with its own resources; the later rows repeat earlier
                // keys.
                interrupted = true;
                leaving     = true;   // evita onFinish
                String title = exercise6Title;
                String desc = exercise6Desc;
                String gif = exercise6Gif;
                String video = exercise6Video;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entry 7 carries the same data as entry 1.
                interrupted = true;
                leaving     = true;   // evita onFinish
                String title = exercise7Title;
                String desc = exercise7Desc;
                String gif = exercise7Gif;
                String video = exercise7Video;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entry 8 carries the same data as entry 2.
                interrupted = true;
                leaving     = true;   // evita onFinish
                String title = exercise8Title;
                String desc = exercise8Desc;
                String gif = exercise8Gif;
                String video = exercise8Video;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entry 9 carries the same data as entry 3.
                interrupted = true;
                leaving     = true;   // evita onFinish
                String title = exercise9Title;
                String desc = exercise9Desc;
                String gif = exercise9Gif;
                String video = exercise9Video;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entry 10 carries the same data as entry 4.
                interrupted = true;
                leaving     = true;   // evita onFinish
                String title = exercise10Title;
                String desc = exercise10Desc;
                String gif = exercise10Gif;
                String video = exercise10Video;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entry 11 carries the same data as entry 5.
                interrupted = true;
                leaving     = true;   // evita onFinish
                String title = exercise11Title;
                String desc = exercise11Desc;
                String gif = exercise11Gif;
                String video = exercise11Video;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entry 12 carries the same data as entry 6.
                interrupted = true;
                leaving     = true;   // evita onFinish
                String title = exercise12Title;
                String desc = exercise12Desc;
                String gif = exercise12Gif;
                String video = exercise12Video;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entry 13 carries the same data as entry 4.
                interrupted = true;
                leaving     = true;   // evita onFinish
                String title = exercise13Title;
                String desc = exercise13Desc;
                String gif = exercise13Gif;
                String video = exercise13Video;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entry 14 carries the same data as entry 5.
                interrupted = true;
                leaving     = true;   // evita onFinish
                String title = exercise14Title;
                String desc = exercise14Desc;
                String gif = exercise14Gif;
                String video = exercise14Video;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entry 15 carries the same data as entry 6.
                interrupted = true;
                leaving     = true;   // evita onFinish
                String title = exercise15Title;
                String desc = exercise15Desc;
                String gif = exercise15Gif;
                String video = exercise15Video;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar); // Initialize ProgressBar
        // Rotating the bar by 180 degrees makes it fill from the opposite side, so it shrinks in
        // that direction as the progress value falls.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        // The start prompt stays in statusText until the first tick clears it.
        statusText.setText(R.string.start);

        voice = new SpeechHelper();
        // The helper is initialised with this activity before any listener or timer callback can
        // call speak.
        voice.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button takes the same path as the system back action, including
                // setting leaving.
                onBackPressed();
            }
        });

        // Buttons
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a MenuDialog with this activity as its context; the countdown flags are
                // left untouched.
                new MenuDialog(Dia18.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only interrupted is set here, so the lead-in stops but leaving stays false.
                interrupted = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        // The preferences are assigned here, before any click or timer callback that reads them
        // can run.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info dialog stops the lead-in; it only continues when continue is
                // tapped again.
                interrupted = true;
                new InfoDialog(Dia18.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same call starts the lead-in the first time and resumes it after a pause,
                // using remainingMillis.
                startCountdown();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause announcement follows the "voz" preference, which defaults to true.
                if (prefs.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    voice.speak(textToSpeak);
                }
                // Pause only raises the flag; the next tick cancels the timer, and remainingMillis
                // keeps the last shown time for the next start.
                interrupted = true;
            }
        });

        // Hands the launching intent to onNewIntent, which this class does not override, so
        // nothing here reads it.
        onNewIntent(getIntent());
    }
}
