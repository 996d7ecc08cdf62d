/*
 * Shows one day of a workout plan as fifteen entries, each with a title, an animated image and a
 * duration, and runs a ten-second lead-in countdown that opens ActFrags when it ends. onCreate
 * fills the public static fields with that day's data, binds them to the layout and wires the
 * buttons. Tapping an entry sends that entry's data to DetailActCls. The countdown reads and
 * writes the paused, stopped and timeLeft fields, which the buttons and the lifecycle callbacks
 * also change. onCreate must run before startCountdown, because the timer callbacks use prefs,
 * speaker and the progress views that it sets.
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

import app.keys.ExerciseImages;
import app.keys.EncodedKeys;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Plan3Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * The activity holds no routine logic of its own beyond the countdown. Everything else is fixed
 * content written in onCreate, and what the user taps decides where control goes next: ActFrags,
 * DetailActCls, UserSettingsActivity, Plan3Est, or the dialogs.
 */
public class Dia28 extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView timerText;
    private TextView timerLabel;
    /**
     * Created and initialised near the end of onCreate. startCountdown, the timer's onFinish and
     * the pause button all call speak on it, so none of them can run before onCreate has reached
     * that point.
     */
    private SpeechHelper speaker = null;
    private SharedPreferences prefs;
    /**
     * Set by the pause, info, settings and entry buttons. The timer does not stop at once: its
     * next onTick sees the flag and cancels it. startCountdown clears the flag again.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Computed in onPause and consumed in onResume, so a countdown that was running when the
     * screen was hidden starts again on return. A countdown the user had paused or stopped stays
     * halted.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by back navigation and by the entry buttons. It makes onTick cancel the timer and
     * onFinish return before it starts ActFrags. It also keeps onPause from scheduling a restart.
     */
    private boolean stopped = false;
    /**
     * Milliseconds still left in the lead-in. It starts at 10000 (ten seconds). onTick updates it
     * on every tick that is not halted, so startCountdown resumes from the last shown value and
     * not from ten seconds.
     */
    private long timeLeft = 10000;

    /**
     * Four public static fields per entry slot, fifteen slots in all. onCreate overwrites them
     * each time it runs. Because they are static, they keep the values from the most recent
     * onCreate of this class even after the instance is gone. This instance reads them in its
     * views, its intents and onFinish.
     */
    public static String exerciseTitle1;
    public static String exerciseDesc1;
    public static String exerciseGifUrl1;
    public static String exerciseVideoUrl1;
    public static String exerciseTitle2;
    public static String exerciseDesc2;
    public static String exerciseGifUrl2;
    public static String exerciseVideoUrl2;
    public static String exerciseTitle3;
    public static String exerciseDesc3;
    public static String exerciseGifUrl3;
    public static String exerciseVideoUrl3;
    public static String exerciseTitle4;
    public static String exerciseDesc4;
    public static String exerciseGifUrl4;
    public static String exerciseVideoUrl4;
    public static String exerciseTitle5;
    public static String exerciseDesc5;
    public static String exerciseGifUrl5;
    public static String exerciseVideoUrl5;
    public static String exerciseTitle6;
    public static String exerciseDesc6;
    public static String exerciseGifUrl6;
    public static String exerciseVideoUrl6;
    public static String exerciseTitle7;
    public static String exerciseDesc7;
    public static String exerciseGifUrl7;
    public static String exerciseVideoUrl7;
    public static String exerciseTitle8;
    public static String exerciseDesc8;
    public static String exerciseGifUrl8;
    public static String exerciseVideoUrl8;
    public static String exerciseTitle9;
    public static String exerciseDesc9;
    public static String exerciseGifUrl9;
    public static String exerciseVideoUrl9;
    public static String exerciseTitle10;
    public static String exerciseDesc10;
    public static String exerciseGifUrl10;
    public static String exerciseVideoUrl10;
    public static String exerciseTitle11;
    public static String exerciseDesc11;
    public static String exerciseGifUrl11;
    public static String exerciseVideoUrl11;
    public static String exerciseTitle12;
    public static String exerciseDesc12;
    public static String exerciseGifUrl12;
    public static String exerciseVideoUrl12;
    public static String exerciseTitle13;
    public static String exerciseDesc13;
    public static String exerciseGifUrl13;
    public static String exerciseVideoUrl13;
    public static String exerciseTitle14;
    public static String exerciseDesc14;
    public static String exerciseGifUrl14;
    public static String exerciseVideoUrl14;
    public static String exerciseTitle15;
    public static String exerciseDesc15;
    public static String exerciseGifUrl15;
    public static String exerciseVideoUrl15;
    /**
     * Kept as strings because they go straight into setText. exerciseSeconds fills every entry's
     * duration label. Both are shown in InfoDialog.
     */
    public static String exerciseSeconds;
    public static String restSeconds;
    public static String dayNumber;
    /**
     * String resource ids, plus one drawable id in imageRes, chosen in onCreate. InfoDialog and
     * onCreate pass the string ids to setText(int), which looks them up as resources and does not
     * print the number.
     */
    public static int titleRes, descRes, coachRes, imageRes, dayRes, planRes;

    /**
     * Starts or resumes the lead-in from timeLeft, and clears both halt flags so the new timer's
     * callbacks are not cancelled at once. Any earlier timer is cancelled before the new one is
     * stored, so at most one timer referenced by this field runs at a time.
     */
    private void startCountdown() {
        paused = false;
        stopped = false;
        // The timer starts from timeLeft, not a fixed length, so a resumed countdown continues
        // where it stopped. The second argument, 100, matches the 100 ms steps that onTick turns
        // into progress units.
        TickCountdownTimer countDownTimer = new TickCountdownTimer(timeLeft, 100) {
            @Override
            public void onFinish() {
                // A timer can still reach onFinish after the user halted it. This guard keeps a
                // paused or stopped countdown from sounding the alert or opening ActFrags.
                if (paused || stopped) {
                    return;
                }
                // The boolean preferences "pito" and "voz" both default to true, so the alert
                // sound and the spoken cues play unless a stored value turns them off.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                // When the lead-in ends, the first entry's title is spoken, since slot 1 is the
                // one that follows.
                if (prefs.getBoolean("voz", true)) {
                    String text = exerciseTitle1;
                    speaker.speak(text);
                }
                // Zeroed here because the last onTick happens before the time fully runs out and
                // leaves a small value on the bar.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia28.this, ActFrags.class);
                startActivity(intent);
                // Passing 0 and 0 turns off the transition animation. finishAffinity then closes
                // this activity, and the activities below it in the task that share its affinity,
                // so going back from ActFrags does not return to this list.
                overridePendingTransition(0, 0);
                finishAffinity();
            }
            @Override
            public void onTick(long millisUntilFinished) {
                // This is where a pause actually takes effect. The halt flags only say that a
                // pause was asked for, and the next tick cancels the timer without saving
                // millisUntilFinished. That way timeLeft keeps the last value the user saw.
                if (paused || stopped) {
                    cancel();
                }
                else {
                    // Integer division truncates. For example, 4350 ms shows "4", and anything
                    // under 1000 ms shows "0".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    timerLabel.setText("");
                    // Actualiza el ProgressBar
                    int progr = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progr);
                    timeLeft = millisUntilFinished;
                }
            }
        };
        // Cancelling the previous timer stops two timers from updating the same views. Without it,
        // pressing the start button twice would run two countdowns together, both writing
        // timeLeft.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();
        // Spoken after start() is called, so the voice cue does not hold up the first tick.
        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            speaker.speak(text);
        }
    }

    /**
     * An inner, non-static class, so it can read this activity's static day fields. All of its
     * work happens in the constructor: writing new InfoDialog(context) builds the dialog and shows
     * it, and no reference needs to be kept.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The window background is made transparent so only the drawing in
            // dialog_info_planes_rutina shows. The window is then stretched to full width and held
            // at the bottom with the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView text1 = dialog.findViewById(R.id.textDia);
            TextView text2 = dialog.findViewById(R.id.textPlanes);
            TextView text3 = dialog.findViewById(R.id.textRutina);
            TextView text4 = dialog.findViewById(R.id.textDesc);
            TextView text5 = dialog.findViewById(R.id.textTimeEx);
            TextView text6 = dialog.findViewById(R.id.textTimeRest);
            TextView text7 = dialog.findViewById(R.id.textCoach);
            // Three of these fields are plain strings and four are resource ids. dayNumber,
            // exerciseSeconds and restSeconds must be set before the dialog opens, which onCreate
            // does before any button can be pressed.
            text1.setText(dayNumber);
            text2.setText(planRes);
            text3.setText(titleRes);
            text4.setText(descRes);
            text5.setText(exerciseSeconds);
            text6.setText(restSeconds);
            text7.setText(coachRes);
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing the dialog does not restart the lead-in. The info button set
                    // paused, so the user has to press the start button again.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    @Override
    public void onBackPressed() {
        // Setting stopped before finish makes any tick or onFinish still pending return quietly,
        // so leaving cannot launch ActFrags. It also stops onPause from scheduling a restart.
        stopped = true;
        finish();
        // The close button also routes through here, so both ways out lead to Plan3Est instead of
        // whatever screen lies below in the back stack.
        startActivity(new Intent(Dia28.this, Plan3Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !stopped;
        // Cancelling here means no tick writes to the views or to timeLeft while the activity is
        // hidden. onResume picks up from the saved timeLeft.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // The flag is cleared before restarting, so a later resume without a new pause does
            // not start a second countdown.
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait so a rotation does not recreate the activity, which would lose the
        // timer and reset timeLeft to 10000.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day data for this class. The static fields are set here, before the layout is filled in,
        // because the views below and InfoDialog read them.
        dayNumber = "28";
        dayRes = R.string.dia28;
        titleRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientoa;
        planRes = R.string.est_plans_03;
        imageRes = R.drawable.est_plans_03;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imageRes);
        TextView text1 = findViewById(R.id.titulo);
        text1.setText(titleRes);
        TextView text2 = findViewById(R.id.desc);
        text2.setText(descRes);
        TextView text3 = findViewById(R.id.textDia);
        text3.setText(dayNumber);

        // Each entry shows the same exerciseSeconds value. Nothing in this class turns either
        // string into a number.
        exerciseSeconds = "30";
        restSeconds = "15";

        // The fifteen slots reuse six resource sets: slots 1–6 and 7–12 use the same ids in the
        // same order, and slots 13–15 repeat slots 4–6. Each title, description and image id stays
        // paired with the same EncodedKeys constant wherever it occurs.
        exerciseTitle1 = getResources().getString(R.string.z02);
        exerciseDesc1 = getResources().getString(R.string.Desc_z02);
        exerciseGifUrl1 = ExerciseImages.exerciseImageZ02;
        exerciseVideoUrl1 = EncodedKeys.encLowerA;
        exerciseTitle2 = getResources().getString(R.string.z03);
        exerciseDesc2 = getResources().getString(R.string.Desc_z03);
        exerciseGifUrl2 = ExerciseImages.exerciseImageZ03;
        exerciseVideoUrl2 = EncodedKeys.encLowerB;
        exerciseTitle3 = getResources().getString(R.string.z04);
        exerciseDesc3 = getResources().getString(R.string.Desc_z04);
        exerciseGifUrl3 = ExerciseImages.exerciseImageZ04;
        exerciseVideoUrl3 = EncodedKeys.encLowerC;
        exerciseTitle4 = getResources().getString(R.string.z78);
        exerciseDesc4 = getResources().getString(R.string.Desc_z78);
        exerciseGifUrl4 = ExerciseImages.exerciseImageZ78;
        exerciseVideoUrl4 = EncodedKeys.encLowerO;
        exerciseTitle5 = getResources().getString(R.string.z15);
        exerciseDesc5 = getResources().getString(R.string.Desc_z15);
        exerciseGifUrl5 = ExerciseImages.exerciseImageZ15;
        exerciseVideoUrl5 = EncodedKeys.encLowerG;
        exerciseTitle6 = getResources().getString(R.string.z33);
        exerciseDesc6 = getResources().getString(R.string.Desc_z33);
        exerciseGifUrl6 = ExerciseImages.exerciseImageZ33;
        exerciseVideoUrl6 = EncodedKeys.encLowerI;
        // Slot 7 begins the second pass, repeating slot 1's strings, image and key.
        exerciseTitle7 = getResources().getString(R.string.z02);
        exerciseDesc7 = getResources().getString(R.string.Desc_z02);
        exerciseGifUrl7 = ExerciseImages.exerciseImageZ02;
        exerciseVideoUrl7 = EncodedKeys.encLowerA;
        exerciseTitle8 = getResources().getString(R.string.z03);
        exerciseDesc8 = getResources().getString(R.string.Desc_z03);
        exerciseGifUrl8 = ExerciseImages.exerciseImageZ03;
        exerciseVideoUrl8 = EncodedKeys.encLowerB;
        exerciseTitle9 = getResources().getString(R.string.z04);
        exerciseDesc9 = getResources().getString(R.string.Desc_z04);
        exerciseGifUrl9 = ExerciseImages.exerciseImageZ04;
        exerciseVideoUrl9 = EncodedKeys.encLowerC;
        exerciseTitle10 = getResources().getString(R.string.z78);
        exerciseDesc10 = getResources().getString(R.string.Desc_z78);
        exerciseGifUrl10 = ExerciseImages.exerciseImageZ78;
        exerciseVideoUrl10 = EncodedKeys.encLowerO;
        exerciseTitle11 = getResources().getString(R.string.z15);
        exerciseDesc11 = getResources().getString(R.string.Desc_z15);
        exerciseGifUrl11 = ExerciseImages.exerciseImageZ15;
        exerciseVideoUrl11 = EncodedKeys.encLowerG;
        exerciseTitle12 = getResources().getString(R.string.z33);
        exerciseDesc12 = getResources().getString(R.string.Desc_z33);
        exerciseGifUrl12 = ExerciseImages.exerciseImageZ33;
        exerciseVideoUrl12 = EncodedKeys.encLowerI;
        // Slot 13 begins the last, shorter pass, which repeats slots 4 to 6.
        exerciseTitle13 = getResources().getString(R.string.z78);
        exerciseDesc13 = getResources().getString(R.string.Desc_z78);
        exerciseGifUrl13 = ExerciseImages.exerciseImageZ78;
        exerciseVideoUrl13 = EncodedKeys.encLowerO;
        exerciseTitle14 = getResources().getString(R.string.z15);
        exerciseDesc14 = getResources().getString(R.string.Desc_z15);
        exerciseGifUrl14 = ExerciseImages.exerciseImageZ15;
        exerciseVideoUrl14 = EncodedKeys.encLowerG;
        exerciseTitle15 = getResources().getString(R.string.z33);
        exerciseDesc15 = getResources().getString(R.string.Desc_z33);
        exerciseGifUrl15 = ExerciseImages.exerciseImageZ33;
        exerciseVideoUrl15 = EncodedKeys.encLowerI;

        // View ids text01 to text15 match slot numbers 1 to 15. Adding or removing a slot means
        // changing the fields, the layout ids and each of these blocks together.
        TextView titulo01 = findViewById(R.id.text01);
        titulo01.setText(exerciseTitle1);
        TextView titulo02 = findViewById(R.id.text02);
        titulo02.setText(exerciseTitle2);
        TextView titulo03 = findViewById(R.id.text03);
        titulo03.setText(exerciseTitle3);
        TextView titulo04 = findViewById(R.id.text04);
        titulo04.setText(exerciseTitle4);
        TextView titulo05 = findViewById(R.id.text05);
        titulo05.setText(exerciseTitle5);
        TextView titulo06 = findViewById(R.id.text06);
        titulo06.setText(exerciseTitle6);

        TextView titulo07 = findViewById(R.id.text07);
        titulo07.setText(exerciseTitle7);
        TextView titulo08 = findViewById(R.id.text08);
        titulo08.setText(exerciseTitle8);
        TextView titulo09 = findViewById(R.id.text09);
        titulo09.setText(exerciseTitle9);
        TextView titulo10 = findViewById(R.id.text10);
        titulo10.setText(exerciseTitle10);
        TextView titulo11 = findViewById(R.id.text11);
        titulo11.setText(exerciseTitle11);

        TextView titulo12 = findViewById(R.id.text12);
        titulo12.setText(exerciseTitle12);
        TextView titulo13 = findViewById(R.id.text13);
        titulo13.setText(exerciseTitle13);
        TextView titulo14 = findViewById(R.id.text14);
        titulo14.setText(exerciseTitle14);
        TextView titulo15 = findViewById(R.id.text15);
        titulo15.setText(exerciseTitle15);

        // Glide.with(this) ties each load to this activity's lifecycle, so loads still in progress
        // when the activity is destroyed are not delivered to its views.
        GifImageView imagen01 = findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGifUrl1).into(imagen01);
        GifImageView imagen02 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGifUrl2).into(imagen02);
        GifImageView imagen03 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGifUrl3).into(imagen03);
        GifImageView imagen04 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGifUrl4).into(imagen04);
        GifImageView imagen05 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGifUrl5).into(imagen05);
        GifImageView imagen06 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGifUrl6).into(imagen06);

        GifImageView imagen07 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGifUrl7).into(imagen07);
        GifImageView imagen08 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGifUrl8).into(imagen08);
        GifImageView imagen09 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGifUrl9).into(imagen09);
        GifImageView imagen10 = findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGifUrl10).into(imagen10);
        GifImageView imagen11 = findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGifUrl11).into(imagen11);

        GifImageView imagen12 = findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGifUrl12).into(imagen12);
        GifImageView imagen13 = findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGifUrl13).into(imagen13);
        GifImageView imagen14 = findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGifUrl14).into(imagen14);
        GifImageView imagen15 = findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGifUrl15).into(imagen15);

        // Every duration label gets the same shared string, so changing exerciseSeconds in
        // onCreate changes all fifteen.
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

        // Each entry's whole row is the tap target, not only its title or image.
        LinearLayout buttonDetalle01 = findViewById(R.id.layoutEjer01);
        LinearLayout buttonDetalle02 = findViewById(R.id.layoutEjer02);
        LinearLayout buttonDetalle03 = findViewById(R.id.layoutEjer03);
        LinearLayout buttonDetalle04 = findViewById(R.id.layoutEjer04);
        LinearLayout buttonDetalle05 = findViewById(R.id.layoutEjer05);
        LinearLayout buttonDetalle06 = findViewById(R.id.layoutEjer06);

        LinearLayout buttonDetalle07 = findViewById(R.id.layoutEjer07);
        LinearLayout buttonDetalle08 = findViewById(R.id.layoutEjer08);
        LinearLayout buttonDetalle09 = findViewById(R.id.layoutEjer09);
        LinearLayout buttonDetalle10 = findViewById(R.id.layoutEjer10);
        LinearLayout buttonDetalle11 = findViewById(R.id.layoutEjer11);

        LinearLayout buttonDetalle12 = findViewById(R.id.layoutEjer12);
        LinearLayout buttonDetalle13 = findViewById(R.id.layoutEjer13);
        LinearLayout buttonDetalle14 = findViewById(R.id.layoutEjer14);
        LinearLayout buttonDetalle15 = findViewById(R.id.layoutEjer15);

        buttonDetalle01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags halts a running lead-in on its next tick. Because stopped is
                // set, onPause will not restart it, and the user must press the start button again
                // on return.
                paused = true;
                stopped = true;
                // The four extras, "titulo", "desc", "gif" and "video", come from the same slot's
                // static fields. Each listener below differs only in the slot number it reads.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle1);
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", exerciseGifUrl1);
                intent.putExtra("video", exerciseVideoUrl1);
                startActivity(intent);
            }
        });
        buttonDetalle02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle2);
                intent.putExtra("desc", exerciseDesc2);
                intent.putExtra("gif", exerciseGifUrl2);
                intent.putExtra("video", exerciseVideoUrl2);
                startActivity(intent);
            }
        });
        buttonDetalle03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle3);
                intent.putExtra("desc", exerciseDesc3);
                intent.putExtra("gif", exerciseGifUrl3);
                intent.putExtra("video", exerciseVideoUrl3);
                startActivity(intent);
            }
        });
        buttonDetalle04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle4);
                intent.putExtra("desc", exerciseDesc4);
                intent.putExtra("gif", exerciseGifUrl4);
                intent.putExtra("video", exerciseVideoUrl4);
                startActivity(intent);
            }
        });
        buttonDetalle05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle5);
                intent.putExtra("desc", exerciseDesc5);
                intent.putExtra("gif", exerciseGifUrl5);
                intent.putExtra("video", exerciseVideoUrl5);
                startActivity(intent);
            }
        });
        buttonDetalle06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle6);
                intent.putExtra("desc", exerciseDesc6);
                intent.putExtra("gif", exerciseGifUrl6);
                intent.putExtra("video", exerciseVideoUrl6);
                startActivity(intent);
            }
        });

        // Slots 7 to 15 use the same listener pattern. A slot that repeats an earlier entry sends
        // the same extras as that entry.
        buttonDetalle07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle7);
                intent.putExtra("desc", exerciseDesc7);
                intent.putExtra("gif", exerciseGifUrl7);
                intent.putExtra("video", exerciseVideoUrl7);
                startActivity(intent);
            }
        });
        buttonDetalle08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle8);
                intent.putExtra("desc", exerciseDesc8);
                intent.putExtra("gif", exerciseGifUrl8);
                intent.putExtra("video", exerciseVideoUrl8);
                startActivity(intent);
            }
        });
        buttonDetalle09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle9);
                intent.putExtra("desc", exerciseDesc9);
                intent.putExtra("gif", exerciseGifUrl9);
                intent.putExtra("video", exerciseVideoUrl9);
                startActivity(intent);
            }
        });
        buttonDetalle10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGifUrl10);
                intent.putExtra("video", exerciseVideoUrl10);
                startActivity(intent);
            }
        });
        buttonDetalle11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGifUrl11);
                intent.putExtra("video", exerciseVideoUrl11);
                startActivity(intent);
            }
        });

        buttonDetalle12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGifUrl12);
                intent.putExtra("video", exerciseVideoUrl12);
                startActivity(intent);
            }
        });
        buttonDetalle13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGifUrl13);
                intent.putExtra("video", exerciseVideoUrl13);
                startActivity(intent);
            }
        });
        buttonDetalle14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGifUrl14);
                intent.putExtra("video", exerciseVideoUrl14);
                startActivity(intent);
            }
        });
        buttonDetalle15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGifUrl15);
                intent.putExtra("video", exerciseVideoUrl15);
                startActivity(intent);
            }
        });

        // From here on the fields used by startCountdown and its callbacks are set, so nothing may
        // start the timer before this part has run.
        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite side. As onTick lowers the
        // progress from 100, the filled part shrinks toward that side.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        // This start label stays until the first tick clears it, so it shows only until the
        // countdown actually begins.
        timerLabel.setText(R.string.start);

        speaker = new SpeechHelper();
        speaker.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button reuses onBackPressed, so it sets stopped and opens Plan3Est in
                // the same way.
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with InfoDialog, the constructor call alone is expected to show the menu. No
                // reference is kept.
                new MenuDialog(Dia28.this);
            }
        });
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only paused is set, not stopped. The countdown halts on its next tick, and if it
                // was already running when the settings screen covers this one, onPause records
                // that nothing should be resumed.
                paused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        // Assigned after the listeners are attached. That is fine, because none of them can run
        // until onCreate returns, but startCountdown and the timer callbacks would fail if prefs
        // were still null.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lead-in is halted while the info dialog is shown, and it is not restarted
                // when the dialog closes.
                paused = true;
                new InfoDialog(Dia28.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts as both start and resume: startCountdown clears the flags and counts down
                // from the current timeLeft. Pressing it twice in a row restarts from the latest
                // value, since the earlier timer is cancelled.
                startCountdown();
            }
        });
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause cue is spoken whether or not a countdown is running. Setting paused
                // when no timer exists has no effect beyond the flag, which the next
                // startCountdown clears.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                paused = true;
            }
        });

        // The intent that launched this activity is passed to onNewIntent. This class does not
        // override onNewIntent, so the inherited implementation handles it.
        Intent intent = getIntent();
        onNewIntent(intent);
    }
}
