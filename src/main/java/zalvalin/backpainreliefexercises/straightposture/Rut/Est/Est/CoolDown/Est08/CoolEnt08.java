/*
 * Shows the overview screen of one cool-down routine: a header with image, title and description,
 * then fifteen exercise rows, each with a title, animated image and seconds. The screen also has a
 * lead-in countdown that, when it runs out, announces the first exercise and opens ActivityFrags.
 * onCreate fills the public static fields with the routine's resource IDs and exercise data and
 * binds them to the layout. Those fields belong to the class, not to an instance, so other code
 * can read them. The countdown does not start by itself: Continue calls startCountdown. Pause,
 * info, edit, exercise rows and back stop it through the interrupted and leaving flags, which the
 * timer callbacks check on every tick. remainingMillis carries the time left across stops, so
 * Continue, and onResume after the screen was hidden, pick up where it stopped.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est08;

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
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.CoolDownAct;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est08.w.ActivityFrags;

import com.felipecsl.gifimageview.library.GifImageView;

public class CoolEnt08 extends AppCompatActivity {


    /**
     * Bound in onCreate. timerText shows the whole seconds left, and timerSubText holds the start
     * label until the first tick blanks it.
     */
    private TextView timerText, timerSubText;
    /**
     * Counts in tenths of a second. onTick sets it to millisUntilFinished / 100, so 10,000 ms
     * gives 100, and onFinish sets it to 0.
     */
    private ProgressBar progressBar;
    /**
     * Default shared preferences, assigned in onCreate. "pito" gates the alert sound and "voz"
     * gates every spoken phrase; both read as true when unset.
     */
    private SharedPreferences prefs;
    /**
     * Created and initialised in onCreate. startCountdown, onFinish and the pause button all speak
     * through it, so none of them may run before onCreate has set it.
     */
    private SpeechHelper speaker = null;
    /**
     * Stop request. The pause, info, edit and exercise-row buttons set it, and the timer checks it
     * at each tick so the running timer cancels itself. Only startCountdown clears it.
     */
    private boolean interrupted = false;
    /**
     * At most one timer is kept. startCountdown cancels the previous one before replacing it, so
     * two timers never drive the views and remainingMillis together.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a timer exists and no stop or leave was requested. onResume
     * consumes it once to restart the countdown.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when the screen is being left (back, close, exercise row). Like interrupted, it stops
     * the timer and keeps onFinish from opening the next screen. It also keeps onPause from
     * scheduling a resume.
     */
    private boolean leaving = false;
    /**
     * onTick overwrites this with the time left at each step, so every new timer starts from the
     * last tick rather than from the full lead-in.
     */
    private long remainingMillis = 10000; // 10s inicial
    // Recursos de la página
    public static int imageRes, titleRes, descRes, coachRes;

    // Tv y Gif
    public static String  exerciseTitle01,exerciseDesc01,exerciseGif01,exerciseVideo01,
            exerciseTitle02,exerciseDesc02,exerciseGif02,exerciseVideo02,
            exerciseTitle03,exerciseDesc03,exerciseGif03,exerciseVideo03,
            exerciseTitle04,exerciseDesc04,exerciseGif04,exerciseVideo04,
            exerciseTitle05,exerciseDesc05,exerciseGif05,exerciseVideo05,
            exerciseTitle06,exerciseDesc06,exerciseGif06,exerciseVideo06,
            exerciseTitle07,exerciseDesc07,exerciseGif07,exerciseVideo07,
            exerciseTitle08,exerciseDesc08,exerciseGif08,exerciseVideo08,
            exerciseTitle09,exerciseDesc09,exerciseGif09,exerciseVideo09,
            exerciseTitle10,exerciseDesc10,exerciseGif10,exerciseVideo10,
            exerciseTitle11,exerciseDesc11,exerciseGif11,exerciseVideo11,
            exerciseTitle12,exerciseDesc12,exerciseGif12,exerciseVideo12,
            exerciseTitle13,exerciseDesc13,exerciseGif13,exerciseVideo13,
            exerciseTitle14,exerciseDesc14,exerciseGif14,exerciseVideo14,
            exerciseTitle15,exerciseDesc15,exerciseGif15,exerciseVideo15,
            exerciseSeconds,restSeconds;


    // Infodialog
    public class InfoDialog {
        /**
         * Builds and shows the dialog at once, so creating an instance is the whole call.
         * titleRes, descRes and coachRes are passed to setText as string resource IDs, and
         * exerciseSeconds and restSeconds as plain strings. All of them must therefore be
         * assigned, as onCreate does, before the dialog can open. Closing it does not restart a
         * countdown stopped by the info button; the user must press Continue.
         */
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the dialog_info layout draw its own shape.
            // Full width, bottom gravity and the DialogAnimation style make it appear along the
            // bottom edge of the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView txTitulo = dialog.findViewById(R.id.textRutina); txTitulo.setText(titleRes);
            TextView txDesc = dialog.findViewById(R.id.textDesc); txDesc.setText(descRes);
            // Uses the setText(String) overload, so "30" is shown as written, unlike the int
            // fields above, which are looked up as resources.
            TextView txExercise = dialog.findViewById(R.id.textTimeEx); txExercise.setText(exerciseSeconds);
            TextView txDescanso = dialog.findViewById(R.id.textTimeRest); txDescanso.setText(restSeconds);
            TextView txCoach = dialog.findViewById(R.id.textCoach); txCoach.setText(coachRes);

            // OK only dismisses the dialog; setCancelable(true) also lets the back key close it.
            Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }





    // cuenta que muestra la pantalla de carga
    private void startCountdown() {
        // Both flags are cleared first so a countdown stopped by pause, info or an exercise row
        // can run again. Otherwise the new timer would cancel itself on its first tick.
        interrupted = false;
        leaving = false;

        // TickCountdownTimer con paso de 100 ms
        if (timer != null) {
            // Cancels the earlier timer, for example when Continue is pressed while counting, so
            // only one instance keeps ticking.
            timer.cancel();
        }
        // Starts from remainingMillis instead of a fixed length, with a 100 ms step; this is how
        // Continue resumes after a pause.
        timer = new TickCountdownTimer(remainingMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // A stop is carried out here, not where the flag is set. The timer cancels itself
                // and leaves remainingMillis at the previous tick's value.
                if (interrupted || leaving) {
                    cancel();
                    return;
                }

                // Mostrar segundos restantes
                long seconds = millisUntilFinished / 1000;
                // Integer division rounds down: 9,950 ms shows "9" and 999 ms shows "0".
                timerText.setText(String.valueOf(seconds));
                // Blanks the start label written in onCreate once counting is under way.
                timerSubText.setText("");

                // Barra basada en décimas de segundo
                progressBar.setProgress((int)(millisUntilFinished / 100));

                // Saved on every tick so a later startCountdown resumes from here. For example, if
                // the timer is stopped at 6,400 ms, Continue starts a 6,400 ms timer and the
                // display goes on from 6.
                remainingMillis = millisUntilFinished; // guardar por si pausas
            }

            @Override
            public void onFinish() {
                // A stopped or abandoned countdown must not play the alert, speak, or open
                // ActivityFrags while the user is on another screen or paused.
                if (interrupted || leaving) {
                    return;
                }
                // Both switches default to true, so sound and speech stay on until the stored
                // settings say false.
                if (prefs.getBoolean("pito", true))
                    AlertSound.playAlert(getApplicationContext());

                if (prefs.getBoolean("voz", true)) {
                    // Announces the title of exercise slot 01 as the lead-in ends.
                    speaker.speak(exerciseTitle01);
                }

                // Shows the bar empty at the end, whatever value the last tick left.
                progressBar.setProgress(0);

                // Opens ActivityFrags with no transition animation. finishAffinity then finishes
                // this activity and the activities below it in the task that share its affinity,
                // so back from ActivityFrags does not return to this overview.
                Intent intent = new Intent(CoolEnt08.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }

        };
        timer.start();

        // The start phrase is spoken on every start, including each resume from Continue or
        // onResume.
        if (prefs.getBoolean("voz", true)) {
            String phrase = getResources().getString(R.string.start2);
            speaker.speak(phrase);
        }
    }

    /**
     * Decides whether to restart before cancelling the timer. The countdown resumes only if a
     * timer exists and no stop or leave was requested. Button presses run before onPause, so
     * opening settings, the info dialog or an exercise row yields false, and the countdown stays
     * stopped on return.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !interrupted && !leaving;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Restarts at most once per pause, and only if onPause found a live timer. The first resume
     * after onCreate does nothing, because timer is still null and resumeCountdown false.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    // botón atrás de la pantalla carga
    @Override
    public void onBackPressed() {
        // Set before finishing so the next tick cancels the timer, onFinish does nothing, and
        // onPause does not schedule a restart. super.onBackPressed is not called; finish plus
        // opening CoolDownAct replaces it. The close button also routes through here.
        leaving = true;
        finish();
        Intent intent = new Intent(CoolEnt08.this, CoolDownAct.class);
        startActivity(intent);
    }

    // Activity + ViewIds + Speech + GifImageView
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);




        // IMAGES AND TEXT OF THE MAIN ACTIVITY
        imageRes = R.drawable.est_flex_01;
        // These static ints are read by InfoDialog as string resource IDs, so they must be set
        // here before its button can be pressed.
        titleRes = R.string.est_posWorkout_08;
        descRes = R.string.Desc_estiramientoa;
        coachRes = R.string.est_plans_04_coach;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(titleRes);
        ((TextView) findViewById(R.id.desc)).setText(descRes);




        // VALORES DE ALL EXERCISES ///////////
        exerciseSeconds = "30";
        // Kept as strings because they go straight into setText(String), both in the rows below
        // and in InfoDialog.
        restSeconds = "15";

        // Text
        exerciseTitle01 = getResources().getString(R.string.est_10);
        // Each slot gets a title, description, image reference and video key. That slot's row
        // click sends all four to DetailActCls.
        exerciseDesc01 = getResources().getString(R.string.Desc_est_10);
        exerciseGif01 = ExerciseImages.exerciseImage10;
        exerciseVideo01 = EncodedKeys.encLowerZ;

        exerciseTitle02 = getResources().getString(R.string.est_11);
        exerciseDesc02 = getResources().getString(R.string.Desc_est_11);
        exerciseGif02 = ExerciseImages.exerciseImage11;
        exerciseVideo02 = EncodedKeys.encUpperA;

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

        exerciseTitle06 = getResources().getString(R.string.est_67);
        exerciseDesc06 = getResources().getString(R.string.Desc_est_67);
        exerciseGif06 = ExerciseImages.exerciseImage67;
        exerciseVideo06 = EncodedKeys.encUpperE0;

        exerciseTitle07 = getResources().getString(R.string.est_68);
        exerciseDesc07 = getResources().getString(R.string.Desc_est_68);
        exerciseGif07 = ExerciseImages.exerciseImage68;
        exerciseVideo07 = EncodedKeys.encUpperF0;

        // Slots 08 to 14 reuse the resources of slots 01 to 07, and slot 15 repeats slot 03, so
        // the fifteen rows go through seven exercises twice and then one more.
        exerciseTitle08 = getResources().getString(R.string.est_10);
        exerciseDesc08 = getResources().getString(R.string.Desc_est_10);
        exerciseGif08 = ExerciseImages.exerciseImage10;
        exerciseVideo08 = EncodedKeys.encLowerZ;

        exerciseTitle09 = getResources().getString(R.string.est_11);
        exerciseDesc09 = getResources().getString(R.string.Desc_est_11);
        exerciseGif09 = ExerciseImages.exerciseImage11;
        exerciseVideo09 = EncodedKeys.encUpperA;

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

        exerciseTitle13 = getResources().getString(R.string.est_67);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_67);
        exerciseGif13 = ExerciseImages.exerciseImage67;
        exerciseVideo13 = EncodedKeys.encUpperE0;

        exerciseTitle14 = getResources().getString(R.string.est_68);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_68);
        exerciseGif14 = ExerciseImages.exerciseImage68;
        exerciseVideo14 = EncodedKeys.encUpperF0;

        exerciseTitle15 = getResources().getString(R.string.est_30);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_30);
        exerciseGif15 = ExerciseImages.exerciseImage30;
        exerciseVideo15 = EncodedKeys.encUpperT;




        // SEE TEXT
        TextView otherTv01 = findViewById(R.id.text01);
        // Row NN shows title NN. The text, gif, secs and layoutEjer IDs with the same number
        // belong to the same row, so changing one slot means changing all four places.
        otherTv01.setText(exerciseTitle01);
        TextView otherTv02 = findViewById(R.id.text02);
        otherTv02.setText(exerciseTitle02);
        TextView otherTv03 = findViewById(R.id.text03);
        otherTv03.setText(exerciseTitle03);
        TextView otherTv04 = findViewById(R.id.text04);
        otherTv04.setText(exerciseTitle04);
        TextView otherTv05 = findViewById(R.id.text05);
        otherTv05.setText(exerciseTitle05);
        TextView otherTv06 = findViewById(R.id.text06);
        otherTv06.setText(exerciseTitle06);
        TextView otherTv07 = findViewById(R.id.text07);
        otherTv07.setText(exerciseTitle07);
        TextView otherTv08 = findViewById(R.id.text08);
        otherTv08.setText(exerciseTitle08);
        TextView otherTv09 = findViewById(R.id.text09);
        otherTv09.setText(exerciseTitle09);
        TextView otherTv10 = findViewById(R.id.text10);
        otherTv10.setText(exerciseTitle10);
        TextView otherTv11 = findViewById(R.id.text11);
        otherTv11.setText(exerciseTitle11);
        TextView otherTv12 = findViewById(R.id.text12);
        otherTv12.setText(exerciseTitle12);
        TextView otherTv13 = findViewById(R.id.text13);
        otherTv13.setText(exerciseTitle13);
        TextView otherTv14 = findViewById(R.id.text14);
        otherTv14.setText(exerciseTitle14);
        TextView otherTv15 = findViewById(R.id.text15);
        otherTv15.setText(exerciseTitle15);





        // SEE GIF
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, so loads stop with it.
        // Each view receives whatever its exerciseGifNN field holds.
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




        // SET SECONDS
        TextView tv_seconds_01 = findViewById(R.id.secs01);
        // Every row shows the same exerciseSeconds value rather than a per-exercise time.
        tv_seconds_01.setText(exerciseSeconds);
        TextView tv_seconds_02 = findViewById(R.id.secs02);
        tv_seconds_02.setText(exerciseSeconds);
        TextView tv_seconds_03 = findViewById(R.id.secs03);
        tv_seconds_03.setText(exerciseSeconds);
        TextView tv_seconds_04 = findViewById(R.id.secs04);
        tv_seconds_04.setText(exerciseSeconds);
        TextView tv_seconds_05 = findViewById(R.id.secs05);
        tv_seconds_05.setText(exerciseSeconds);
        TextView tv_seconds_06 = findViewById(R.id.secs06);
        tv_seconds_06.setText(exerciseSeconds);
        TextView tv_seconds_07 = findViewById(R.id.secs07);
        tv_seconds_07.setText(exerciseSeconds);
        TextView tv_seconds_08 = findViewById(R.id.secs08);
        tv_seconds_08.setText(exerciseSeconds);
        TextView tv_seconds_09 = findViewById(R.id.secs09);
        tv_seconds_09.setText(exerciseSeconds);
        TextView tv_seconds_10 = findViewById(R.id.secs10);
        tv_seconds_10.setText(exerciseSeconds);
        TextView tv_seconds_11 = findViewById(R.id.secs11);
        tv_seconds_11.setText(exerciseSeconds);
        TextView tv_seconds_12 = findViewById(R.id.secs12);
        tv_seconds_12.setText(exerciseSeconds);
        TextView tv_seconds_13 = findViewById(R.id.secs13);
        tv_seconds_13.setText(exerciseSeconds);
        TextView tv_seconds_14 = findViewById(R.id.secs14);
        tv_seconds_14.setText(exerciseSeconds);
        TextView tv_seconds_15 = findViewById(R.id.secs15);
        tv_seconds_15.setText(exerciseSeconds);




        // CONFIG ONCLICKLISTENER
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

        // Each row click stops the countdown and marks leaving so it is not resumed on return. It
        // then opens DetailActCls with that slot's title, description, gif and video under the
        // keys "titulo", "desc", "gif" and "video". This activity is not finished, so back comes
        // here with the countdown stopped and remainingMillis kept, and Continue resumes it.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle01);
                intent.putExtra("desc", exerciseDesc01);
                intent.putExtra("gif", exerciseGif01);
                intent.putExtra("video", exerciseVideo01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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


        // Progreso del Timer
        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees, so as the progress value falls the bar drains from the opposite end
        // to its unrotated direction.
        progressBar.setRotation(180);
        // Textos del Timer
        timerText = findViewById(R.id.timer);
        timerSubText = findViewById(R.id.timer2);


        // Shown until the first tick blanks it. The countdown itself waits for Continue.
        timerSubText.setText(R.string.start);

        // Created before any click can reach startCountdown or the pause button, both of which
        // call speak. prefs is assigned further down, which also works, because clicks are
        // delivered only after onCreate returns.
        speaker = new SpeechHelper();
        speaker.init(this);

        // Floating Button Cerrar
        ((ImageView)findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed so closing also sets leaving and returns to
                // CoolDownAct.
                onBackPressed();
            }
        });

        // Floating Button Menu
        ((ImageView)findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the menu leaves the countdown flags untouched, so a running countdown
                // keeps going behind the dialog.
                new MenuDialog(CoolEnt08.this);
            }
        });

        // Floating Button Editar
        ((ImageView)findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown but, unlike the row clicks, does not set leaving. onPause
                // still sees interrupted and schedules no resume, so Continue is needed on return.
                interrupted = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Floating Button Info
        ((ImageView)findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the countdown while the info dialog is shown; dismissing the dialog does
                // not restart it.
                interrupted = true;
                new InfoDialog(CoolEnt08.this);
            }
        });

        // Botón Continuar (reanuda)
        ((ImageView)findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes from remainingMillis. Pressed while counting, it replaces the timer with
                // a new one from the last tick's value and speaks the start phrase again.
                startCountdown();
            }
        });

        // Botón pause (en Speech)
        ((ImageView)findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause phrase is spoken before the flag is set. The timer stops at its next
                // tick, leaving remainingMillis for Continue.
                if(prefs.getBoolean("voz", true)){
                    String phrase = getResources().getString(R.string.sn_pause);
                    speaker.speak(phrase);
                }
                interrupted = true;
            }
        });


        // Passes the launch intent to onNewIntent; this class does not override it, so the
        // inherited handling runs.
        onNewIntent(getIntent());
    }

}
