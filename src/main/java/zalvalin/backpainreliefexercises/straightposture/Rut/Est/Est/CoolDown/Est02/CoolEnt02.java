/*
 * Shows one cool-down routine as a list of fifteen exercises and runs a ten-second lead-in
 * countdown before handing over to ActivityFrags. onCreate fills the public static fields with the
 * routine's texts, image values and video values, binds them to the rows and wires the buttons.
 * The start button and onResume both go through startCountdown, which builds a fresh
 * TickCountdownTimer from remainingMillis. The paused and leaving flags are shared by every
 * handler: setting either makes the running timer cancel itself on its next tick and skip its
 * finish step, while remainingMillis keeps the last ticked value so a later start continues from
 * there. When the countdown ends it may beep and speak the first exercise title, then opens
 * ActivityFrags and finishes this activity together with those below it that share its affinity.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est02;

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
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.CoolDownAct;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est02.w.ActivityFrags;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class CoolEnt02 extends AppCompatActivity {

    /**
     * Time left in the lead-in, in milliseconds. It starts at 10000 and is overwritten on every
     * tick, so a timer rebuilt by startCountdown continues from the last shown value instead of
     * restarting from ten seconds.
     */
    private long remainingMillis = 10000;
    /**
     * Set from the remaining time in tenths of a second on each tick; onCreate rotates it by 180
     * degrees.
     */
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left, truncated.
     */
    private TextView timerView;
    /**
     * Holds the start prompt set in onCreate until the first tick clears it.
     */
    private TextView statusView;
    /**
     * Default shared preferences, read for the "pito" beep and "voz" speech switches, both treated
     * as on when unset. It is assigned near the end of onCreate, which still comes before any
     * click or resume can reach startCountdown.
     */
    private SharedPreferences prefs;

    /**
     * Created and initialised in onCreate. startCountdown, onFinish and the pause button speak
     * through it when "voz" is on.
     */
    private SpeechHelper speech = null;
    /**
     * Set by the pause, info, edit and row buttons. The timer checks it on each tick and cancels
     * itself, so a pause takes effect within one 100 ms tick; only startCountdown clears it.
     */
    private boolean paused = false;
    /**
     * The current countdown. It is cancelled before being replaced and again in onPause.
     */
    private TickCountdownTimer timer;
    /**
     * Records in onPause whether a countdown was actually live, so onResume restarts only that
     * case. For example, pressing pause and then leaving the app gives paused true, so this
     * becomes false and nothing restarts on return.
     */
    private boolean resumeCountdown = false;
    /**
     * Marks that this screen is being left, through back, close or a row tap, so a tick or finish
     * still in flight must not update the views or open ActivityFrags.
     */
    private boolean leaving = false;

    // ===== inicio del contador =====
    private void startCountdown() {
        // Both flags are cleared first, because that is what lets a countdown stopped by pause, a
        // row tap or back run again. Without this, the new timer's first tick would see a set flag
        // and cancel itself.
        paused = false;
        leaving = false;
        // The old timer is cancelled so its callbacks cannot keep writing remainingMillis or reach
        // onFinish alongside the new one.
        if (timer != null) {
            timer.cancel();
        }
        // Counts down from whatever remains, with a tick every 100 ms. For example, after a pause
        // at 6400 ms the new timer runs for 6.4 s, not 10 s.
        timer = new TickCountdownTimer(remainingMillis, 100L) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Self-cancel on the first tick after a pause or exit. remainingMillis is left
                // untouched on this tick, so the value from the previous tick is what a restart
                // uses.
                if (paused || leaving) {
                    cancel();
                    return;
                }

                // Integer division truncates: 9950 ms shows 9, and the last stretch under one
                // second shows 0.
                timerView.setText(String.valueOf(millisUntilFinished / 1000));
                // Clears the start prompt once the count is running.
                statusView.setText("");

                // Progress in tenths of a second: 10000 ms gives 100 and 9950 ms gives 99. The
                // bar's maximum comes from the layout.
                int ticks = (int) (millisUntilFinished / 100);
                progressBar.setProgress(ticks);

                // Saved last, so a later startCountdown resumes from the time just displayed.
                remainingMillis = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                // A finish that arrives after a pause or exit must not beep, speak or navigate.
                if (paused || leaving) {
                    return;
                }
                // Beeps unless the "pito" preference is switched off; getBoolean returns the
                // default true when the key is unset.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }

                // Speaks the first exercise's title, which onCreate stored in title01, when "voz"
                // is on or unset.
                if (prefs.getBoolean("voz", true)) {
                    String toSpeak = title01;
                    speech.speak(toSpeak);
                }
                // onTick only ever sets the bar from a remaining time, so the empty state is set
                // here explicitly.
                progressBar.setProgress(0);
                // Opens ActivityFrags with no transition. finishAffinity then closes this activity
                // and those beneath it with the same affinity, so back from ActivityFrags does not
                // return to this lead-in.
                Intent intent = new Intent(CoolEnt02.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);  // sin animación de transición
                finishAffinity();
            }
        };
        // Every start, including the automatic one from onResume, speaks the start2 phrase when
        // "voz" is on, while the timer is already running.
        timer.start();
        if (prefs.getBoolean("voz",true)) {
            String toSpeak = getResources().getString(R.string.start2);
            speech.speak(toSpeak);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // No flag is set here. Without this cancel, the timer would go on counting, and could
        // finish and open ActivityFrags, while the screen is hidden.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only when onPause found a live countdown. startCountdown then continues from
        // remainingMillis and speaks the start phrase again.
        if (resumeCountdown) {
            // Cleared first, so a later resume without a fresh pause does not start a second time.
            resumeCountdown = false;
            startCountdown();
        }
    }

    // ===== flecha de retroceso =====
    @Override
    public void onBackPressed() {
        // The exit is marked before anything else, so the running timer cancels on its next tick
        // and its finish step does nothing.
        leaving = true;
        // Goes to CoolDownAct instead of the default back action, because super.onBackPressed is
        // not called. The close icon reaches this same path.
        Intent intent = new Intent(this, CoolDownAct.class);
        finish();
        startActivity(intent);
    }

    /**
     * Routine data lives in public static fields. They are shared by every instance and visible to
     * any class, and onCreate rewrites all of them each time this screen is created. routineName,
     * routineDesc, imageRes and coachText hold resource ids, not text.
     */
    public static int routineName;
    public static int routineDesc;
    public static int imageRes;
    /**
     * Kept as strings because they only ever go into TextViews. secondsWork labels every exercise
     * row and the info dialog; secondsRest appears only in the info dialog.
     */
    public static String secondsWork;
    public static String secondsRest;
    public static int coachText;
    /**
     * Exercise titles, shown on the rows and sent as the "titulo" extra. title01 is also what
     * onFinish speaks.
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
    /**
     * Exercise descriptions, sent to DetailActCls as the "desc" extra for the tapped row.
     */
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
     * Values copied from EncodedKeys. This class only forwards them, as the "video" extra of the
     * matching row.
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
     * Values from ExerciseImages. Glide loads each one into its row, and each is also forwarded as
     * the "gif" extra.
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


    // ===== onCreate =====
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Siempre vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // activity_clase must contain every view id looked up below. findViewById returns null for
        // a missing id, and the first call on that view then throws.
        setContentView(R.layout.activity_clase);

        // Datos y textos específicos de esta actividad
        routineName = R.string.est_posWorkout_02;
        routineDesc = R.string.Desc_estiramientoa;
        imageRes = R.drawable.est_warm_03;
        secondsWork = "30";
        secondsRest = "15";
        coachText = R.string.est_plans_04_coach;

        // Index n in the title, description, image and video blocks describes the same exercise,
        // so the four blocks must keep the same order for the rows and their detail extras to
        // match.
        title01 = getResources().getString(R.string.est_06);
        title02 = getResources().getString(R.string.est_72);
        title03 = getResources().getString(R.string.est_71);
        title04 = getResources().getString(R.string.est_70);
        title05 = getResources().getString(R.string.est_63);
        title06 = getResources().getString(R.string.est_52);
        title07 = getResources().getString(R.string.est_32);
        title08 = getResources().getString(R.string.est_12);
        title09 = getResources().getString(R.string.est_13);
        title10 = getResources().getString(R.string.est_17);
        title11 = getResources().getString(R.string.est_18);
        title12 = getResources().getString(R.string.est_41);
        title13 = getResources().getString(R.string.est_41);
        title14 = getResources().getString(R.string.est_53);
        title15 = getResources().getString(R.string.est_54);

        desc01 = getResources().getString(R.string.Desc_est_06);
        desc02 = getResources().getString(R.string.Desc_est_72);
        desc03 = getResources().getString(R.string.Desc_est_71);
        desc04 = getResources().getString(R.string.Desc_est_70);
        desc05 = getResources().getString(R.string.Desc_est_63);
        desc06 = getResources().getString(R.string.Desc_est_52);
        desc07 = getResources().getString(R.string.Desc_est_32);
        desc08 = getResources().getString(R.string.Desc_est_12);
        desc09 = getResources().getString(R.string.Desc_est_13);
        desc10 = getResources().getString(R.string.Desc_est_17);
        desc11 = getResources().getString(R.string.Desc_est_18);
        desc12 = getResources().getString(R.string.Desc_est_41);
        desc13 = getResources().getString(R.string.Desc_est_41);
        desc14 = getResources().getString(R.string.Desc_est_53);
        desc15 = getResources().getString(R.string.Desc_est_54);

        // Same exercise order as the titles above, from 01 to 15.
        gif01 = ExerciseImages.exerciseImage06;
        gif02 = ExerciseImages.exerciseImage72;
        gif03 = ExerciseImages.exerciseImage71;
        gif04 = ExerciseImages.exerciseImage70;
        gif05 = ExerciseImages.exerciseImage63;
        gif06 = ExerciseImages.exerciseImage52;
        gif07 = ExerciseImages.exerciseImage32;
        gif08 = ExerciseImages.exerciseImage12;
        gif09 = ExerciseImages.exerciseImage13;
        gif10 = ExerciseImages.exerciseImage17;
        gif11 = ExerciseImages.exerciseImage18;
        gif12 = ExerciseImages.exerciseImage41;
        gif13 = ExerciseImages.exerciseImage41;
        gif14 = ExerciseImages.exerciseImage53;
        gif15 = ExerciseImages.exerciseImage54;

        // Same exercise order again; each value reaches DetailActCls unchanged.
        video01 = EncodedKeys.encLowerV;
        video02 = EncodedKeys.encUpperJ0;
        video03 = EncodedKeys.encUpperI0;
        video04 = EncodedKeys.encUpperH0;
        video05 = EncodedKeys.encUpperA0;
        video06 = EncodedKeys.encLowerP0;
        video07 = EncodedKeys.encUpperV;
        video08 = EncodedKeys.encUpperB;
        video09 = EncodedKeys.encUpperC;
        video10 = EncodedKeys.encUpperG;
        video11 = EncodedKeys.encUpperH;
        video12 = EncodedKeys.encLowerE0;
        video13 = EncodedKeys.encLowerE0;
        video14 = EncodedKeys.encLowerQ0;
        video15 = EncodedKeys.encLowerR0;


        // Row containers. Each gets a click listener below that opens that exercise's details.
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

        // ---- Imagen principal ----
        ImageView imageView = findViewById(R.id.image);
        // imageRes is a drawable id, so the header image is set directly from resources.
        imageView.setImageResource(imageRes);

        // ---- Textos principales ----
        TextView titulo = findViewById(R.id.titulo);
        // Passing an int to setText resolves the string resource, which is why routineName and
        // routineDesc hold ids.
        titulo.setText(routineName);

        TextView desc = findViewById(R.id.desc);
        desc.setText(routineDesc);

        // ---- Títulos de cada ejercicio ----
        TextView tit01 = findViewById(R.id.text01);
        // Each title view text01 to text15 takes the matching titleNN.
        tit01.setText(title01);

        TextView tit02 = findViewById(R.id.text02);
        tit02.setText(title02);

        TextView tit03 = findViewById(R.id.text03);
        tit03.setText(title03);

        TextView tit04 = findViewById(R.id.text04);
        tit04.setText(title04);

        TextView tit05 = findViewById(R.id.text05);
        tit05.setText(title05);

        TextView tit06 = findViewById(R.id.text06);
        tit06.setText(title06);

        TextView tit07 = findViewById(R.id.text07);
        tit07.setText(title07);

        TextView tit08 = findViewById(R.id.text08);
        tit08.setText(title08);

        TextView tit09 = findViewById(R.id.text09);
        tit09.setText(title09);

        TextView tit10 = findViewById(R.id.text10);
        tit10.setText(title10);

        TextView tit11 = findViewById(R.id.text11);
        tit11.setText(title11);

        TextView tit12 = findViewById(R.id.text12);
        tit12.setText(title12);

        TextView tit13 = findViewById(R.id.text13);
        tit13.setText(title13);

        TextView tit14 = findViewById(R.id.text14);
        tit14.setText(title14);

        TextView tit15 = findViewById(R.id.text15);
        tit15.setText(title15);

        // ---- GIF 01 ----
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide loads the value asynchronously and ties the request to this activity's lifecycle,
        // so a load still pending when the activity is destroyed is dropped.
        Glide.with(this)
                .load(gif01)
                .into(gifImageView01);

        // ---- GIF 02 ----
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifImageView02);

        // ---- GIF 03 ----
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifImageView03);

        // ---- GIF 04 ----
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifImageView04);

        // ---- GIF 05 ----
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifImageView05);

        // ---- GIF 06 ----
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifImageView06);

        // ---- GIF 07 ----
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifImageView07);

        // ---- GIF 08 ----
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifImageView08);

        // ---- GIF 09 ----
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifImageView09);

        // ---- GIF 10 ----
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifImageView10);

        // ---- GIF 11 ----
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifImageView11);

        // ---- GIF 12 ----
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifImageView12);

        // ---- GIF 13 ----
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifImageView13);

        // ---- GIF 14 ----
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifImageView14);

        // ---- GIF 15 ----
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifImageView15);


        // ---- Segundos de cada ejercicio ----
        TextView secs01 = findViewById(R.id.secs01);
        // Every row shows the same work time, secondsWork, whatever the exercise.
        secs01.setText(secondsWork);

        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(secondsWork);

        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(secondsWork);

        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(secondsWork);

        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(secondsWork);

        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(secondsWork);

        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(secondsWork);

        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(secondsWork);

        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(secondsWork);

        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(secondsWork);

        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(secondsWork);

        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(secondsWork);

        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(secondsWork);

        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(secondsWork);

        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(secondsWork);

// ---- Listeners: detienen el contador y abren DetailActCls ----
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            // The fifteen row listeners follow one pattern and differ only in which indexed title,
            // description, image and video they send.
            @Override
            public void onClick(View v) {
                // Setting both flags stops the countdown at its next tick. Because paused is true,
                // onPause will not arm resumeCountdown, so after coming back from the details the
                // countdown stays stopped until start is pressed.
                paused = true;
                leaving = true;

                // The four extras carry this row's title, description, image and video, under the
                // keys "titulo", "desc", "gif" and "video".
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                // Same as row 01 but with the 02 values. Rows 03 to 15 below repeat this with
                // their own index.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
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


        // Rotating by 180 degrees mirrors the bar, so it fills from the opposite side and shrinks
        // toward that side as the count falls.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        timerView = findViewById(R.id.timer);

        statusView = findViewById(R.id.timer2);
        // Start prompt, shown until the first tick replaces it with an empty string.
        statusView.setText(R.string.start);

        // Must exist before startCountdown can run, because every start and finish may speak
        // through it.
        speech = new SpeechHelper();
        speech.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the back handling, including setting leaving and opening CoolDownAct.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The MenuDialog instance is not kept. No flag is set here, so the countdown is
                // not stopped by opening the menu.
                new MenuDialog(CoolEnt02.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set, not leaving. The timer stops on its next tick and onPause
                // does not arm a restart, so returning from settings leaves the countdown stopped.
                paused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });



        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown before showing the routine info. Dismissing the dialog does
                // not restart it; start must be pressed again.
                paused = true;
                new InfoDialog(CoolEnt02.this);
            }
        });

        ImageView startBtn = findViewById(R.id.continuar);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing start while a timer is already running cancels that timer first, so
                // only one runs.
                startCountdown();
            }
        });


        ImageView pauseBtn = findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the pause phrase whenever "voz" is on, even if no countdown is running.
                if (prefs.getBoolean("voz",true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    speech.speak(toSpeak);
                }
                // The timer cancels on its next tick and keeps remainingMillis from the last shown
                // tick, so pressing start resumes from that value.
                paused = true;
            }
        });
        // Entrega el Intent de arranque a onNewIntent
        onNewIntent(getIntent());
    }

    /**
     * Builds and shows a dialog with the routine's name, description, work and rest seconds and
     * coach text as soon as it is constructed; callers keep no reference to it. The dialog is
     * cancelable, so it also closes through back or a tap outside as well as the OK button.
     */
    public class InfoDialog {
        InfoDialog(Context c) {
            final Dialog dialog = new Dialog(c);
            // requestWindowFeature has to come before setContentView, since a window refuses
            // feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width and content height. Together with bottom gravity and the DialogAnimation
            // style, the dialog sits against the bottom edge of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineName);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(routineDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(secondsWork);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(secondsRest);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachText);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only closes the dialog; the countdown stopped by the info button
                            // stays stopped.
                            dialog.dismiss();
                        }
                    });
            // Shown at the end of the constructor, after all texts are filled in, so the dialog
            // never appears half-populated.
            dialog.show();
        }
    }

}
