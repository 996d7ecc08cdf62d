/*
 * Shows one day of a stretching plan as an Android screen. onCreate stores the day's labels and
 * fifteen exercise slots in public static fields, fills the list rows from them, and gives each
 * row a tap that opens a detail screen with that slot's extras. A play button starts a lead-in
 * countdown on TickCountdownTimer. Each 100 ms tick updates a seconds label and a progress bar and
 * saves the time left in remainingMillis, so a restart carries on where it stopped. The flags
 * detailOpened and stopped, set by taps elsewhere, make the next tick cancel the timer and make
 * onFinish do nothing. If the countdown ends untouched, it may beep and speak the first title,
 * then opens ActFrags and finishes this task's activities.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Plan3Est;
import zalvalin.backpainreliefexercises.straightposture.R;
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

public class Dia21 extends AppCompatActivity {

    /**
     * Public and static, so the value outlives this instance. onCreate sets it to "21" each time
     * the screen is built, and both the main layout and InfoDialog read it.
     */
    public static String dayNumber;

    /**
     * Fifteen exercise slots, each holding a title and description from string resources plus an
     * image value and a video value. onCreate fills all sixty before any view or click handler
     * reads them, and row N's handler copies slot N into the detail screen's extras.
     */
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
     * These are resource ids, not text. They go through setText(int) or setImageResource, which
     * throw if an id is not a resource of the expected kind.
     */
    public static int dayTitleResId, planesTitleResId, routineTitleResId, descriptionResId,  imageResId, coachTextResId;
    /**
     * Exercise and rest lengths are kept as text ("30" and "15" after onCreate) because they only
     * go into TextViews. Nothing here parses them, and they do not drive the countdown.
     */
    public static String exerciseDurationSecs, restDurationSecs;

    /**
     * Created and initialised in onCreate. It speaks the start, pause and first-title prompts only
     * when the 'voz' preference is on, which defaults to true when unset.
     */
    private SpeechHelper voiceGuide = null;
    /**
     * detailOpened marks that another screen, a dialog or the pause button took over; stopped
     * marks that the user left through a row tap or back. Either one makes the next tick cancel
     * the timer and makes onFinish return early. startCountdown clears both.
     */
    private boolean detailOpened = false, stopped = false;
    /**
     * The live countdown. startCountdown cancels the previous one before replacing it, so a second
     * tap on play does not leave an older timer also updating the views.
     */
    private TickCountdownTimer timer;
    /**
     * Set by onPause only when a countdown was running and no flag had halted it. onResume
     * consumes it once.
     */
    private boolean resumeCountdown = false;
    private ProgressBar progressBar;
    private TextView timerView, secondaryTimerView;
    /**
     * Time left in the lead-in, starting at 10000 ms. Every tick overwrites it, so cancelling and
     * then calling startCountdown again resumes from the last tick rather than from 10 seconds.
     */
    private long remainingMillis = 10000;
    /**
     * Default shared preferences, read for the 'pito' beep and 'voz' speech switches. Both default
     * to true when unset, and both are read at the moment of use rather than cached.
     */
    private SharedPreferences preferences;

    /**
     * Starts or restarts the lead-in from remainingMillis. Both flags are cleared first: a timer
     * started while either is still set would cancel itself on its first tick. The method then
     * swaps in a new timer and speaks the start prompt.
     */
    private void startCountdown() {
        detailOpened = false;
        stopped = false;

        // Cancelling the old timer keeps it from ticking into the same views or firing onFinish,
        // which would open ActFrags a second time.
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms, and the progress value below counts in the same tenths of a second.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked only here and in onFinish, so a pause takes effect on the
                // next tick, about 100 ms later. Because cancel skips the save below,
                // remainingMillis keeps the previous tick's value.
                if (detailOpened || stopped) {
                    cancel();
                } else {
                    // Integer division truncates. With 7350 ms left the label shows 7, and it
                    // shows 0 for the whole last second.
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the start text that onCreate put in the secondary label once counting
                    // is under way.
                    secondaryTimerView.setText("");
                    // Progress in tenths of a second: 7350 ms gives 73, and the first ticks of a
                    // fresh 10000 ms run give values just under 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the time left is what lets a later startCountdown resume instead of
                    // restarting at 10 seconds.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A flag set after the last tick can still let the timer reach its end. Checking
                // again here keeps the day from handing over to ActFrags after the user has opened
                // something else or left.
                if (detailOpened || stopped) {
                    return;
                }
                if (preferences.getBoolean("pito",true)) {
                    AlertSound.playAlert(Dia21.this.getApplicationContext());
                }
                if (preferences.getBoolean("voz",true)) {
                    // Speaks the title of slot 01 as the screen hands over to ActFrags.
                    voiceGuide.speak(exerciseTitle01);
                }
                progressBar.setProgress(0);
                // The intent carries no extras. The zero transition ids on the next lines turn off
                // the switch animation.
                Intent intent = new Intent(Dia21.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity ends this activity and those beneath it in the task that share
                // its affinity, so going back from ActFrags does not reach this list.
                finishAffinity();
            }
        };
        timer.start();

        // Spoken right after the timer starts, so it repeats on every tap of play and every
        // restart from onResume.
        if (preferences.getBoolean("voz",true)) {
            voiceGuide.speak(getResources().getString(R.string.start2));
        }
    }


    /**
     * Inner class whose constructor builds, fills and shows the day's info dialog. It reads the
     * static fields set in onCreate, so it must only be created after onCreate has run, as the
     * info button's handler does.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shapes show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The window size, animation and gravity are set after setContentView. The dialog
            // spans the full width, wraps its height and sits at the bottom of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView text21 = dialog.findViewById(R.id.textDia);
            TextView text22 = dialog.findViewById(R.id.textPlanes);
            TextView text23 = dialog.findViewById(R.id.textRutina);
            TextView text24 = dialog.findViewById(R.id.textDesc);
            TextView text25 = dialog.findViewById(R.id.textTimeEx);
            TextView text26 = dialog.findViewById(R.id.textTimeRest);
            TextView text27 = dialog.findViewById(R.id.textCoach);

            // dayNumber and the two duration fields are Strings and are set as text. The others
            // are string resource ids resolved through setText(int).
            text21.setText(dayNumber);
            text22.setText(planesTitleResId);
            text23.setText(routineTitleResId);
            text24.setText(descriptionResId);
            text25.setText(exerciseDurationSecs);
            text26.setText(restDurationSecs);
            text27.setText(coachTextResId);

            // The Ok button only dismisses the dialog, and setCancelable(true) also lets back
            // close it.
            Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // The dialog is shown from inside the constructor, so callers just write new
            // InfoDialog(context) and keep no reference.
            dialog.show();

        }
    }

    @Override
    public void onBackPressed() {
        // Setting stopped before leaving makes a running countdown cancel on its next tick and
        // skip onFinish, so it cannot open ActFrags after the user has gone back.
        stopped = true;
        finish();
        // Back leads to Plan3Est through a new intent rather than to whatever is below in the
        // task.
        startActivity(new Intent(this, Plan3Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !detailOpened && !stopped;
        // The timer stays non-null after cancel, so onResume relies on resumeCountdown, not on
        // timer, to decide whether to restart.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag first means a later onResume without a new pause does not restart
        // again. startCountdown then continues from remainingMillis.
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

        //day planes routine title image more desc -------------------------------------------------------
        dayNumber = "21";
        // Header values are kept in static fields rather than locals so that InfoDialog, created
        // later, can read them.
        dayTitleResId = R.string.dia21;
        planesTitleResId = R.string.est_plans_03;
        routineTitleResId = R.string.espacio;
        imageResId = R.drawable.est_plans_03;
        coachTextResId = R.string.est_reliefPain;
        descriptionResId = R.string.Desc_estiramientoa;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imageResId);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(routineTitleResId);
        TextView desc = findViewById(R.id.desc);
        desc.setText(descriptionResId);
        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(dayNumber);

        //exercise title, instructions, gif, duration, video -------------------------------------------------------
        exerciseDurationSecs = "30";
        // Both lengths are display text only: the list rows show exerciseDurationSecs, and the
        // info dialog shows both.
        restDurationSecs = "15";

        // Titles and descriptions are resolved to Strings here, once per onCreate, in the locale
        // active at that time.
        exerciseTitle01 = getResources().getString(R.string.est_49);
        exerciseDesc01 = getResources().getString(R.string.Desc_est_49);
        exerciseGif01 = ExerciseImages.exerciseImage49;


        // The video value is taken from EncodedKeys as it is and passed on unchanged in the row's
        // 'video' extra.
        exerciseVideo01 = EncodedKeys.encLowerM0;

        exerciseTitle02 = getResources().getString(R.string.est_61);
        exerciseDesc02 = getResources().getString(R.string.Desc_est_61);
        exerciseGif02 = ExerciseImages.exerciseImage61;


        exerciseVideo02 = EncodedKeys.encLowerY0;

        exerciseTitle03 = getResources().getString(R.string.est_63);
        exerciseDesc03 = getResources().getString(R.string.Desc_est_63);
        exerciseGif03 = ExerciseImages.exerciseImage63;


        exerciseVideo03 = EncodedKeys.encUpperA0;

        exerciseTitle04 = getResources().getString(R.string.est_70);
        exerciseDesc04 = getResources().getString(R.string.Desc_est_70);
        exerciseGif04 = ExerciseImages.exerciseImage70;


        exerciseVideo04 = EncodedKeys.encUpperH0;

        exerciseTitle05 = getResources().getString(R.string.est_71);
        exerciseDesc05 = getResources().getString(R.string.Desc_est_71);
        exerciseGif05 = ExerciseImages.exerciseImage71;


        exerciseVideo05 = EncodedKeys.encUpperI0;

        exerciseTitle06 = getResources().getString(R.string.est_72);
        exerciseDesc06 = getResources().getString(R.string.Desc_est_72);
        exerciseGif06 = ExerciseImages.exerciseImage72;


        exerciseVideo06 = EncodedKeys.encUpperJ0;

        exerciseTitle07 = getResources().getString(R.string.est_75);
        exerciseDesc07 = getResources().getString(R.string.Desc_est_75);
        exerciseGif07 = ExerciseImages.exerciseImage75;


        exerciseVideo07 = EncodedKeys.encUpperM0;

        exerciseTitle08 = getResources().getString(R.string.est_76);
        exerciseDesc08 = getResources().getString(R.string.Desc_est_76);
        exerciseGif08 = ExerciseImages.exerciseImage76;


        exerciseVideo08 = EncodedKeys.encUpperN0;

        exerciseTitle09 = getResources().getString(R.string.est_04);
        exerciseDesc09 = getResources().getString(R.string.Desc_est_04);
        exerciseGif09 = ExerciseImages.exerciseImage04;


        exerciseVideo09 = EncodedKeys.encLowerT;

        exerciseTitle10 = getResources().getString(R.string.est_19);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_19);
        exerciseGif10 = ExerciseImages.exerciseImage19;


        exerciseVideo10 = EncodedKeys.encUpperI;

        exerciseTitle11 = getResources().getString(R.string.est_20);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_20);
        exerciseGif11 = ExerciseImages.exerciseImage20;


        exerciseVideo11 = EncodedKeys.encUpperJ;

        exerciseTitle12 = getResources().getString(R.string.z02);
        exerciseDesc12 = getResources().getString(R.string.Desc_z02);
        exerciseGif12 = ExerciseImages.exerciseImageZ02;


        exerciseVideo12 = EncodedKeys.encLowerA;

        exerciseTitle13 = getResources().getString(R.string.z03);
        exerciseDesc13 = getResources().getString(R.string.Desc_z03);
        exerciseGif13 = ExerciseImages.exerciseImageZ03;


        exerciseVideo13 = EncodedKeys.encLowerB;

        exerciseTitle14 = getResources().getString(R.string.z04);
        exerciseDesc14 = getResources().getString(R.string.Desc_z04);
        exerciseGif14 = ExerciseImages.exerciseImageZ04;


        exerciseVideo14 = EncodedKeys.encLowerC;

        // Slot 15 uses the same title, description, image and video as slot 01, so the last row
        // shows and opens the same exercise as the first.
        exerciseTitle15 = getResources().getString(R.string.est_49);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_49);
        exerciseGif15 = ExerciseImages.exerciseImage49;

        exerciseVideo15 = EncodedKeys.encLowerM0;

        //text -------------------------------------------------------
        TextView text01 = findViewById(R.id.text01); text01.setText(exerciseTitle01);
        // Rows match slots by number, through the ids text01–text15, gif01–gif15, secs01–secs15
        // and layoutEjer01–layoutEjer15. If an id is missing from the layout, findViewById returns
        // null and the call after it throws.
        TextView text02 = findViewById(R.id.text02); text02.setText(exerciseTitle02);
        TextView text03 = findViewById(R.id.text03); text03.setText(exerciseTitle03);
        TextView text04 = findViewById(R.id.text04); text04.setText(exerciseTitle04);
        TextView text05 = findViewById(R.id.text05); text05.setText(exerciseTitle05);
        TextView text06 = findViewById(R.id.text06); text06.setText(exerciseTitle06);
        TextView text07 = findViewById(R.id.text07); text07.setText(exerciseTitle07);
        TextView text08 = findViewById(R.id.text08); text08.setText(exerciseTitle08);
        TextView text09 = findViewById(R.id.text09); text09.setText(exerciseTitle09);
        TextView text10 = findViewById(R.id.text10); text10.setText(exerciseTitle10);
        TextView text11 = findViewById(R.id.text11); text11.setText(exerciseTitle11);
        TextView text12 = findViewById(R.id.text12); text12.setText(exerciseTitle12);
        TextView text13 = findViewById(R.id.text13); text13.setText(exerciseTitle13);
        TextView text14 = findViewById(R.id.text14); text14.setText(exerciseTitle14);
        TextView text15 = findViewById(R.id.text15); text15.setText(exerciseTitle15);

        //gif -------------------------------------------------------
        GifImageView gif01 =  findViewById(R.id.gif01); Glide.with(this).load(exerciseGif01).into(gif01);
        // Glide.with(this) ties each image load to this activity's lifecycle, so the loads stop
        // when the activity is destroyed.
        GifImageView gif02 =  findViewById(R.id.gif02); Glide.with(this).load(exerciseGif02).into(gif02);
        GifImageView gif03 =  findViewById(R.id.gif03); Glide.with(this).load(exerciseGif03).into(gif03);
        GifImageView gif04 =  findViewById(R.id.gif04); Glide.with(this).load(exerciseGif04).into(gif04);
        GifImageView gif05 =  findViewById(R.id.gif05); Glide.with(this).load(exerciseGif05).into(gif05);
        GifImageView gif06 =  findViewById(R.id.gif06); Glide.with(this).load(exerciseGif06).into(gif06);
        GifImageView gif07 =  findViewById(R.id.gif07); Glide.with(this).load(exerciseGif07).into(gif07);
        GifImageView gif08 =  findViewById(R.id.gif08); Glide.with(this).load(exerciseGif08).into(gif08);
        GifImageView gif09 =  findViewById(R.id.gif09); Glide.with(this).load(exerciseGif09).into(gif09);
        GifImageView gif10 =  findViewById(R.id.gif10); Glide.with(this).load(exerciseGif10).into(gif10);
        GifImageView gif11 =  findViewById(R.id.gif11); Glide.with(this).load(exerciseGif11).into(gif11);
        GifImageView gif12 =  findViewById(R.id.gif12); Glide.with(this).load(exerciseGif12).into(gif12);
        GifImageView gif13 =  findViewById(R.id.gif13); Glide.with(this).load(exerciseGif13).into(gif13);
        GifImageView gif14 =  findViewById(R.id.gif14); Glide.with(this).load(exerciseGif14).into(gif14);
        GifImageView gif15 =  findViewById(R.id.gif15); Glide.with(this).load(exerciseGif15).into(gif15);

        //secs -------------------------------------------------------
        TextView secs01 = findViewById(R.id.secs01); secs01.setText(exerciseDurationSecs);
        // Every row shows the same duration, because the whole day has a single
        // exerciseDurationSecs.
        TextView secs02 = findViewById(R.id.secs02); secs02.setText(exerciseDurationSecs);
        TextView secs03 = findViewById(R.id.secs03); secs03.setText(exerciseDurationSecs);
        TextView secs04 = findViewById(R.id.secs04); secs04.setText(exerciseDurationSecs);
        TextView secs05 = findViewById(R.id.secs05); secs05.setText(exerciseDurationSecs);
        TextView secs06 = findViewById(R.id.secs06); secs06.setText(exerciseDurationSecs);
        TextView secs07 = findViewById(R.id.secs07); secs07.setText(exerciseDurationSecs);
        TextView secs08 = findViewById(R.id.secs08); secs08.setText(exerciseDurationSecs);
        TextView secs09 = findViewById(R.id.secs09); secs09.setText(exerciseDurationSecs);
        TextView secs10 = findViewById(R.id.secs10); secs10.setText(exerciseDurationSecs);
        TextView secs11 = findViewById(R.id.secs11); secs11.setText(exerciseDurationSecs);
        TextView secs12 = findViewById(R.id.secs12); secs12.setText(exerciseDurationSecs);
        TextView secs13 = findViewById(R.id.secs13); secs13.setText(exerciseDurationSecs);
        TextView secs14 = findViewById(R.id.secs14); secs14.setText(exerciseDurationSecs);
        TextView secs15 = findViewById(R.id.secs15); secs15.setText(exerciseDurationSecs);

        //exercises layouts -------------------------------------------------------
        LinearLayout ejer01 = findViewById(R.id.layoutEjer01);
        LinearLayout ejer02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejer03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejer04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejer05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejer06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejer07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejer08 = findViewById(R.id.layoutEjer08);
        LinearLayout ejer09 = findViewById(R.id.layoutEjer09);
        LinearLayout ejer10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejer11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejer12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejer13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejer14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejer15 = findViewById(R.id.layoutEjer15);

        //exercises layouts onClicks -------------------------------------------------------
        ejer01.setOnClickListener(new View.OnClickListener() {
            // Each of the fifteen row handlers follows this shape: set both flags so a running
            // countdown cancels on its next tick and onPause does not schedule a resume. It then
            // opens DetailActCls with the slot's fields under the keys 'titulo', 'desc', 'gif' and
            // 'video'.
            @Override
            public void onClick(View v) {
                detailOpened = true;
                // stopped stays set after returning from the detail screen, so the countdown
                // starts again only when play is tapped.
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle01);
                intent.putExtra("desc", exerciseDesc01);
                intent.putExtra("gif", exerciseGif01);
                intent.putExtra("video", exerciseVideo01);
                startActivity(intent);
            }
        });
        ejer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailOpened = true;
                stopped = true;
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
                detailOpened = true;
                stopped = true;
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
                detailOpened = true;
                stopped = true;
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
                detailOpened = true;
                stopped = true;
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
                detailOpened = true;
                stopped = true;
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
                detailOpened = true;
                stopped = true;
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
                detailOpened = true;
                stopped = true;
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
                detailOpened = true;
                stopped = true;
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
                detailOpened = true;
                stopped = true;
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
                detailOpened = true;
                stopped = true;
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
                detailOpened = true;
                stopped = true;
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
                detailOpened = true;
                stopped = true;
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
                detailOpened = true;
                stopped = true;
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
                detailOpened = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGif15);
                intent.putExtra("video", exerciseVideo15);
                startActivity(intent);
            }
        });

        //countdown -------------------------------------------------------
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so the filled part shrinks from the other end
        // as progress falls each tick.
        progressBar.setRotation(180);
        timerView = findViewById(R.id.timer);
        secondaryTimerView = findViewById(R.id.timer2);
        // The start text stays until the first tick clears it.
        secondaryTimerView.setText(R.string.start);

        //voice guide -------------------------------------------------------
        voiceGuide = new SpeechHelper();
        // The helper is set up here, before any click can fire, and every speak call comes from a
        // click or a timer started by one.
        voiceGuide.init(this);

        //class onClicks ---------------------------------------
        ImageView close = findViewById(R.id.buttonClose);
        // The close icon goes through onBackPressed, so it sets the same stop flag and takes the
        // same route to Plan3Est.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    onBackPressed();
            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu sets no flag, so a running countdown keeps ticking behind it.
                new MenuDialog(Dia21.this);
            }
        });

        ImageView editar = findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only detailOpened is set here: the countdown halts and onPause schedules no
                // resume, so after returning from settings the user restarts it with play.
                detailOpened = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });



        //preferences and info dialog ----------------------------------------
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // preferences is assigned just above, before these buttons are wired. No handler can fire
        // until onCreate returns, so startCountdown and the pause button find it set.
        ImageView settings = findViewById(R.id.buttonInfo);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info dialog halts the countdown through detailOpened. Dismissing the
                // dialog does not clear the flag, so play must be tapped again.
                detailOpened = true;
                new Dia21.InfoDialog(Dia21.this);
            }
        });

        //start onClick ----------------------------------------
        ImageView playButton = findViewById(R.id.continuar);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play resumes from remainingMillis: 10 seconds on the first tap, or the time left
                // when the countdown was halted.
                startCountdown();
            }
        });


        ImageView stopButton = findViewById(R.id.pausa);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz",true)) {
                    voiceGuide.speak(getResources().getString(R.string.sn_pause));
                }
                // Pause works only through the flag: the next tick cancels the timer and keeps
                // remainingMillis, and play continues from there.
                detailOpened = true;
            }
        });

        //nueva intent ----------------------------------------
        Intent intent = getIntent();
        // Passes the launching intent to onNewIntent. This class does not override that method, so
        // only the inherited handling runs.
        onNewIntent(intent);
    }
}
