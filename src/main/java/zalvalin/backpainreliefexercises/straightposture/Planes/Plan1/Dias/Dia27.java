/*
 * Shows one day of an exercise plan: fifteen exercise rows, each with a title, an animated image
 * and a "30" duration label, plus a ten-second lead-in countdown. When the countdown runs out it
 * opens ActFrags and finishes this activity along with those beneath it in the task. onCreate
 * fills public static fields with the day's number, resource ids and each exercise's title,
 * description, image and video strings, binds them to the layout and wires every button.
 * startCountdown rebuilds the timer from remainingMillis, and the flags paused and leaving let the
 * pause button, row taps, the info and edit buttons and back navigation stop it at the next tick
 * without navigating. onPause and onResume carry a running countdown across the screen being
 * hidden, and the "voz" and "pito" preferences, both on by default, control the spoken cues and
 * the alert tone.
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
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Plan1Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

public class Dia27 extends AppCompatActivity {
    private ProgressBar progressBar;
    /**
     * Shows whole seconds left; subtitleText holds the start prompt set in onCreate until the
     * first tick clears it.
     */
    private TextView countdownText;
    private TextView subtitleText;
    /**
     * Created and initialised in onCreate; startCountdown and the pause button speak through it,
     * so both rely on onCreate having run first.
     */
    private SpeechHelper speaker = null;
    /**
     * Default shared preferences, assigned near the end of onCreate and read at each cue rather
     * than cached, so a switch changed in UserSettingsActivity applies from the next cue on.
     */
    private SharedPreferences preferences;

    /**
     * Set by the pause, info and edit buttons and by row taps, and cleared only by startCountdown.
     * The timer callbacks check it and cancel themselves, so a stop takes effect at the next 100
     * ms tick, not instantly.
     */
    private boolean paused = false;
    /**
     * Replaced by a new instance on every start; the old one is cancelled first.
     */
    private TickCountdownTimer timer;
    /**
     * True only between onPause and onResume, and only when a countdown was actually running at
     * the moment of pausing.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when the user navigates away through back or a row tap. Like paused it silences the
     * timer callbacks, and it also keeps onPause from scheduling an automatic restart.
     */
    private boolean leaving = false;

    /**
     * Each tick overwrites this, so startCountdown resumes from the time left at the last tick
     * rather than from the full lead-in.
     */
    private long remainingMillis = 10_000; // 10 segundos

    /**
     * Day-level values are public static, so they belong to the class, outlive this instance and
     * are rewritten every time onCreate runs. The ints are resource ids and must stay so, since
     * they are passed to setText and setImageResource, which resolve ids.
     */
    public static int tituloDia, tituloPlan, desc, estPlan, planName;
    public static String numeroDia, duration, durationRest;
    public static int imagenID;

    /**
     * Fifteen parallel slots: slot N's title, description, image and video strings belong together
     * and feed row N of the layout and the extras sent when row N is tapped.
     */
    public static String titulo01, titulo02, titulo03, titulo04, titulo05,
            titulo06, titulo07, titulo08, titulo09, titulo10,
            titulo11, titulo12, titulo13, titulo14, titulo15;
    public static String desc01, desc02, desc03, desc04, desc05,
            desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;
    public static String gif01, gif02, gif03, gif04, gif05,
            gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05,
            video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    /**
     * Starts or resumes the lead-in from remainingMillis with 100 ms ticks. Both stop flags are
     * cleared first, because a leftover true would make the first tick cancel the new timer, and
     * any previous timer is cancelled so two never count at once. Called from the continue button
     * and from onResume.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;

        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A stop requested since the last tick ends this timer here; remainingMillis keeps
                // the last recorded value, so the next start resumes from it.
                if (paused || leaving) {
                    cancel();
                    return;
                }

                // Integer division truncates: 4 300 ms left shows "4" here and sets progress 43
                // below, while the starting 10 000 ms corresponds to progress 100.
                countdownText.setText(String.valueOf(millisUntilFinished / 1000));
                subtitleText.setText("");

                progressBar.setProgress((int) (millisUntilFinished / 100));
                // Stored after the views are updated, so a restart continues from the time the
                // user last saw.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A timer that ends while stopped must not navigate, or leaving through back or a
                // row tap would be followed by a jump into the exercise screen.
                if (paused || leaving) {
                    return;
                }
                // Both cues count as on when the preference has never been written; the voice then
                // announces the first exercise's title.
                if (preferences.getBoolean("pito", true)) AlertSound.playAlert(getApplicationContext());
                if (preferences.getBoolean("voz", true)) speaker.speak(titulo01);

                progressBar.setProgress(0);

                // ActFrags replaces this screen with no transition animation, and finishAffinity
                // finishes this activity together with those beneath it in the task that share its
                // affinity, so back from the exercises does not return here.
                Intent i = new Intent(Dia27.this, ActFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();

        // The start announcement is spoken on every call, including the automatic restart from
        // onResume.
        if (preferences.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.start2);
            speaker.speak(msg);
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finishing so a running timer cancels at its next tick and onFinish cannot
        // open ActFrags after the plan screen has been opened.
        leaving = true;
        finish();
        // Plan1Est is started explicitly instead of relying on whatever sits below in the back
        // stack.
        Intent i = new Intent(this, Plan1Est.class);
        this.startActivity(i);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Example: pause tapped with 6 s left sets paused, so resumeCountdown stays false and on
        // return the countdown stays halted at 6 s until continue is tapped.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before restarting so the next pause and resume pair decides afresh.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Desabilita el modo autorotate para que no se cambie de modo horizontal a vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day's shared statics are written before any view or InfoDialog reads them.
        numeroDia = "27";
        tituloDia = R.string.dia27;
        tituloPlan = R.string.espacio;
        estPlan = R.string.est_reliefPain;
        desc = R.string.Desc_estiramientoa;
        planName = R.string.est_plans_01;
        imagenID = R.drawable.est_plans_01;

        ImageView iconImageView = findViewById(R.id.image);
        iconImageView.setImageResource(imagenID);
        TextView titulodia = findViewById(R.id.titulo);
        titulodia.setText(tituloPlan);
        TextView desctext = findViewById(R.id.desc);
        desctext.setText(desc);
        TextView titulo2 = findViewById(R.id.textDia);
        titulo2.setText(numeroDia);

        // duration fills all fifteen seconds labels; durationRest appears only in the info dialog.
        duration = "30";
        durationRest = "15";
        // Each slot takes its title and description from string resources and its image and video
        // strings from ExerciseImages and EncodedKeys; slot 15 uses the same four values as slot
        // 1.
        titulo01 = getResources().getString(R.string.est_07);
        desc01 = getResources().getString(R.string.Desc_est_07);
        gif01 = ExerciseImages.exerciseImage07;
        video01 = EncodedKeys.encLowerW;
        titulo02 = getResources().getString(R.string.est_28);
        desc02 = getResources().getString(R.string.Desc_est_28);
        gif02 = ExerciseImages.exerciseImage28;
        video02 = EncodedKeys.encUpperR;
        titulo03 = getResources().getString(R.string.est_29);
        desc03 = getResources().getString(R.string.Desc_est_29);
        gif03 = ExerciseImages.exerciseImage29;
        video03 = EncodedKeys.encUpperS;
        titulo04 = getResources().getString(R.string.est_33);
        desc04 = getResources().getString(R.string.Desc_est_33);
        gif04 = ExerciseImages.exerciseImage33;
        video04 = EncodedKeys.encUpperW;
        titulo05 = getResources().getString(R.string.est_34);
        desc05 = getResources().getString(R.string.Desc_est_34);
        gif05 = ExerciseImages.exerciseImage34;
        video05 = EncodedKeys.encUpperX;
        titulo06 = getResources().getString(R.string.est_35);
        desc06 = getResources().getString(R.string.Desc_est_35);
        gif06 = ExerciseImages.exerciseImage35;
        video06 = EncodedKeys.encUpperY;
        titulo07 = getResources().getString(R.string.est_36);
        desc07 = getResources().getString(R.string.Desc_est_36);
        gif07 = ExerciseImages.exerciseImage36;
        video07 = EncodedKeys.encUpperZ;
        titulo08 = getResources().getString(R.string.est_37);
        desc08 = getResources().getString(R.string.Desc_est_37);
        gif08 = ExerciseImages.exerciseImage37;
        video08 = EncodedKeys.encLowerA0;
        titulo09 = getResources().getString(R.string.est_38);
        desc09 = getResources().getString(R.string.Desc_est_38);
        gif09 = ExerciseImages.exerciseImage38;
        video09 = EncodedKeys.encLowerB0;
        titulo10 = getResources().getString(R.string.est_43);
        desc10 = getResources().getString(R.string.Desc_est_43);
        gif10 = ExerciseImages.exerciseImage43;
        video10 = EncodedKeys.encLowerG0;
        titulo11 = getResources().getString(R.string.est_44);
        desc11 = getResources().getString(R.string.Desc_est_44);
        gif11 = ExerciseImages.exerciseImage44;
        video11 = EncodedKeys.encLowerH0;
        titulo12 = getResources().getString(R.string.est_56);
        desc12 = getResources().getString(R.string.Desc_est_56);
        gif12 = ExerciseImages.exerciseImage56;
        video12 = EncodedKeys.encLowerT0;
        titulo13 = getResources().getString(R.string.est_57);
        desc13 = getResources().getString(R.string.Desc_est_57);
        gif13 = ExerciseImages.exerciseImage57;
        video13 = EncodedKeys.encLowerU0;
        titulo14 = getResources().getString(R.string.est_63);
        desc14 = getResources().getString(R.string.Desc_est_63);
        gif14 = ExerciseImages.exerciseImage63;
        video14 = EncodedKeys.encUpperA0;
        titulo15 = getResources().getString(R.string.est_07);
        desc15 = getResources().getString(R.string.Desc_est_07);
        gif15 = ExerciseImages.exerciseImage07;
        video15 = EncodedKeys.encLowerW;

        // Row N shows slot N's title; each id must exist in activity_clase_est_planes, otherwise
        // findViewById returns null and setText throws.
        TextView text1Textview = findViewById(R.id.text01);
        text1Textview.setText(titulo01);
        TextView text2Textview = findViewById(R.id.text02);
        text2Textview.setText(titulo02);
        TextView text3Textview = findViewById(R.id.text03);
        text3Textview.setText(titulo03);
        TextView text4Textview = findViewById(R.id.text04);
        text4Textview.setText(titulo04);
        TextView text5Textview = findViewById(R.id.text05);
        text5Textview.setText(titulo05);
        TextView text6Textview = findViewById(R.id.text06);
        text6Textview.setText(titulo06);
        TextView text7Textview = findViewById(R.id.text07);
        text7Textview.setText(titulo07);
        TextView text8Textview = findViewById(R.id.text08);
        text8Textview.setText(titulo08);
        TextView text9Textview = findViewById(R.id.text09);
        text9Textview.setText(titulo09);
        TextView text10Textview = findViewById(R.id.text10);
        text10Textview.setText(titulo10);
        TextView text11Textview = findViewById(R.id.text11);
        text11Textview.setText(titulo11);
        TextView text12Textview = findViewById(R.id.text12);
        text12Textview.setText(titulo12);
        TextView text13Textview = findViewById(R.id.text13);
        text13Textview.setText(titulo13);
        TextView text14Textview = findViewById(R.id.text14);
        text14Textview.setText(titulo14);
        TextView text15Textview = findViewById(R.id.text15);
        text15Textview.setText(titulo15);

        // Glide loads each image asynchronously from the slot's string, tied to this activity's
        // lifecycle so requests stop when it is destroyed.
        GifImageView gif01Gifview  = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gif01Gifview);
        GifImageView gif02Gifview  = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gif02Gifview);
        GifImageView gif03Gifview  = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gif03Gifview);
        GifImageView gif04Gifview  = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gif04Gifview);
        GifImageView gif05Gifview  = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gif05Gifview);
        GifImageView gif06Gifview  = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gif06Gifview);
        GifImageView gif07Gifview  = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gif07Gifview);
        GifImageView gif08Gifview  = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gif08Gifview);
        GifImageView gif09Gifview  = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gif09Gifview);
        GifImageView gif10Gifview  = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gif10Gifview);
        GifImageView gif11Gifview  = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gif11Gifview);
        GifImageView gif12Gifview  = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gif12Gifview);
        GifImageView gif13Gifview  = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gif13Gifview);
        GifImageView gif14Gifview  = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gif14Gifview);
        GifImageView gif15Gifview  = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gif15Gifview);

        // Every row shows the same duration text.
        TextView secs01 = findViewById(R.id.secs01);
        secs01.setText(duration);
        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(duration);
        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(duration);
        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(duration);
        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(duration);
        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(duration);
        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(duration);
        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(duration);
        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(duration);
        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(duration);
        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(duration);
        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(duration);
        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(duration);
        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(duration);
        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(duration);

        LinearLayout imgLayout01 = findViewById(R.id.layoutEjer01);
        LinearLayout imgLayout02 = findViewById(R.id.layoutEjer02);
        LinearLayout imgLayout03 = findViewById(R.id.layoutEjer03);
        LinearLayout imgLayout04 = findViewById(R.id.layoutEjer04);
        LinearLayout imgLayout05 = findViewById(R.id.layoutEjer05);
        LinearLayout imgLayout06 = findViewById(R.id.layoutEjer06);
        LinearLayout imgLayout07 = findViewById(R.id.layoutEjer07);
        LinearLayout imgLayout08 = findViewById(R.id.layoutEjer08);
        LinearLayout imgLayout09 = findViewById(R.id.layoutEjer09);
        LinearLayout imgLayout10 = findViewById(R.id.layoutEjer10);
        LinearLayout imgLayout11 = findViewById(R.id.layoutEjer11);
        LinearLayout imgLayout12 = findViewById(R.id.layoutEjer12);
        LinearLayout imgLayout13 = findViewById(R.id.layoutEjer13);
        LinearLayout imgLayout14 = findViewById(R.id.layoutEjer14);
        LinearLayout imgLayout15 = findViewById(R.id.layoutEjer15);

        // Each row tap stops the countdown through both flags and opens DetailActCls with the
        // row's four values under the keys titulo, desc, gif and video. Because leaving is set,
        // onPause schedules no restart, so after returning the lead-in stays halted until continue
        // is tapped.
        imgLayout01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", titulo01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });
        imgLayout02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", titulo02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        });
        imgLayout03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", titulo03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        });
        imgLayout04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", titulo04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        });
        imgLayout05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", titulo05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        });
        imgLayout06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", titulo06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        });
        imgLayout07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", titulo07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        });
        imgLayout08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", titulo08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }
        });
        imgLayout09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", titulo09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        });
        imgLayout10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", titulo10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }
        });
        imgLayout11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", titulo11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }
        });
        imgLayout12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", titulo12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }
        });
        imgLayout13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", titulo13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }
        });
        imgLayout14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", titulo14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }
        });
        // Row 15 sends the same details as row 1, since both slots hold identical values.
        imgLayout15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", titulo15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Mirrors the bar so its fill, which shrinks as the countdown falls, is drawn from the
        // opposite side.
        progressBar.setRotation(180);
        countdownText = findViewById(R.id.timer);
        subtitleText = findViewById(R.id.timer2);
        subtitleText.setText(R.string.start);
        // Must run before any countdown can start, since both start and finish may speak.
        speaker = new SpeechHelper();
        speaker.init(this);

        ImageView cerrar = findViewById(R.id.buttonClose);
        cerrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The close button follows the same path as back, including setting leaving.
                onBackPressed();
            }
        });
        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the menu does not touch paused, so a running countdown keeps going
                // behind it.
                new MenuDialog(Dia27.this);
            }
        });
        ImageView editar = findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only paused is set, not leaving: a running countdown stops at its next tick, and
                // onPause then sees paused and schedules no restart when settings close.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned before any button can start the countdown, which reads it in startCountdown and
        // in both timer callbacks.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A dialog does not pause the activity, so this flag is what stops the countdown
                // while the info is shown; it stays stopped after the dialog is dismissed.
                paused = true;
                new InfoDialog(Dia27.this);
            }
        });
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts fresh or resumes from remainingMillis; tapping while already running
                // restarts the timer from the last tick's value and repeats the start
                // announcement.
                startCountdown();
            }
        });
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The announcement is spoken before the flag is set; the timer itself stops at its
                // next tick.
                if (preferences.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    speaker.speak(msg);
                }
                paused = true;
            }
        });
        // onNewIntent is not overridden in this class, so the launch intent goes to the superclass
        // implementation.
        onNewIntent(getIntent());
    }

    /**
     * Non-static inner class used only for its constructor: building an instance configures and
     * shows a bottom-anchored, full-width dialog with the day's static values, and callers discard
     * the instance.
     */
    public class InfoDialog {
        InfoDialog(Context Context) {
            final Dialog infoDialog = new Dialog(Context);
            infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            infoDialog.setCancelable(true);
            // A transparent window background leaves only the inflated layout drawn.
            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            infoDialog.setContentView(R.layout.dialog_info_planes_rutina);
            infoDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The animation style is set on the window attributes before show, so it applies when
            // the dialog appears.
            infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            infoDialog.getWindow().setGravity(Gravity.BOTTOM);

            // numeroDia, duration and durationRest are set as plain strings, while planName,
            // tituloPlan, desc and estPlan are resource ids resolved by setText(int).
            TextView dialogTextview = infoDialog.findViewById(R.id.textDia);
            dialogTextview.setText(numeroDia);
            TextView dialog2Textview = infoDialog.findViewById(R.id.textPlanes);
            dialog2Textview.setText(planName);
            TextView dialog3Textview = infoDialog.findViewById(R.id.textRutina);
            dialog3Textview.setText(tituloPlan);
            TextView dialog4Textview = infoDialog.findViewById(R.id.textDesc);
            dialog4Textview.setText(desc);
            TextView dialog5Textview = infoDialog.findViewById(R.id.textTimeEx);
            dialog5Textview.setText(duration);
            TextView dialog6Textview = infoDialog.findViewById(R.id.textTimeRest);
            dialog6Textview.setText(durationRest);
            TextView dialog7Textview = infoDialog.findViewById(R.id.textCoach);
            dialog7Textview.setText(estPlan);

            Button ok = infoDialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismissing does not clear paused; a stopped countdown still needs the
                    // continue button.
                    infoDialog.dismiss();
                }
            });
            infoDialog.show();
        }
    }
}
