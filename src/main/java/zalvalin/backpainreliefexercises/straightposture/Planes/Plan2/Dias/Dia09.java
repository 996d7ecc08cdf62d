/*
 * Shows day 9 of the second plan as a screen of fifteen exercise rows, and runs a start countdown
 * that leads into the workout. onCreate fills the public static fields with resource IDs, strings
 * and image and video values, writes them into the layout, and wires each row to a detail screen
 * and each header button to its action. startCountdown drives a timer whose ticks update the
 * number and the progress bar and save remainingMillis. The shared paused and leaving flags make
 * that timer cancel itself, and onPause and onResume stop it and restart it. When the countdown
 * ends it may beep and speak the first exercise title, then opens ActFrags and closes this
 * screen's stack.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias;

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

import app.keys.ExerciseImages;
import app.keys.EncodedKeys;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Plan2Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * Only one countdown is ever held, in timer, and every timer callback checks the two flags below
 * before it touches the UI or navigates.
 */
public class Dia09 extends AppCompatActivity {

    /**
     * These ints hold resource IDs for strings and one drawable, not text, so setText(int) and
     * setImageResource look them up when shown, both on this screen and in InfoDialog. Because
     * they are public static, they keep whatever the latest onCreate wrote and can be read without
     * an instance.
     */
    public static int routineLabel, routineDesc, coachName, dayTitle, planImage, planLabel;
    /**
     * Text for exercise slots 01 to 15: a title, a description, an image source for Glide and the
     * value sent as the "video" extra. exerciseSeconds and restSeconds are display strings only,
     * because the countdown length comes from remainingMillis.
     */
    public static String exerciseSeconds, restSeconds, dayNumber, title01, title02, title03, title04, title05, title06, title07, title08, title09, title10, title11, title12, title13, title14, title15, desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15, gifUrl02, gifUrl03, gifUrl04, gifUrl05, gifUrl06, gifUrl07, gifUrl08, gifUrl09, gifUrl10, gifUrl11, gifUrl12, gifUrl13, gifUrl14, gifUrl15, gifUrl01, videoUrl01, videoUrl02, videoUrl03, videoUrl04, videoUrl05, videoUrl06, videoUrl07, videoUrl08, videoUrl09, videoUrl10, videoUrl11, videoUrl12, videoUrl13, videoUrl14, videoUrl15;
    private ProgressBar progressBar;
    private TextView timerLabel, timerText;
    private SharedPreferences preferences;
    /**
     * Stays null until onCreate creates and initialises it. Every speak call comes later, from a
     * click handler or a timer callback.
     */
    private SpeechHelper voice = null;
    /**
     * paused is set by the pause, edit and info buttons and by row taps, and leaving is set by
     * back and by row taps. Either flag makes the next onTick cancel the timer and makes onFinish
     * do nothing. Only startCountdown clears them.
     */
    private boolean paused = false, leaving = false;
    private TickCountdownTimer timer;
    /**
     * onPause sets this when a countdown was live and the user had not stopped it, so that
     * onResume restarts it once and then clears it.
     */
    private boolean resumeCountdown = false;
    /**
     * Starts at 10 s and is overwritten on every tick, so a restart continues from the last value
     * shown rather than from 10 s. Nothing here resets it after a finish.
     */
    private long remainingMillis = 10000; // guarda el tiempo restante

    /**
     * Both flags are cleared before the timer is built, because otherwise a timer started after a
     * pause would cancel itself on its first tick. Calling this while a countdown runs simply
     * restarts it from the saved remainingMillis.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;
        // Each call cancels any earlier timer and makes a fresh one that starts from
        // remainingMillis, ticking every 100 ms, so only one timer runs at a time.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A pause or an exit does not stop the timer at once. The next tick sees the flag
                // and cancels, which leaves remainingMillis at the value from the previous tick.
                if (paused || leaving) {
                    cancel();
                    return;
                }
                // Integer division shows whole seconds rounded down: 7450 ms left shows 7, and the
                // last 999 ms show 0.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                timerLabel.setText("");

                // Progress counts tenths of a second. 7450 ms gives 74, and the full 10000 ms
                // gives 100.
                int progressValue = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progressValue);

                // Saving the value here lets a pause, or onPause, be followed by a restart from
                // this point.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // If the user paused or left just as time ran out, there is no sound, no speech
                // and no navigation.
                if (paused || leaving) {
                    return;
                }
                // Both preference keys default to true, so sound and speech stay on until the
                // settings store false.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // Speaks the title of exercise slot 01.
                    String text = title01;
                    voice.speak(text);
                }
                progressBar.setProgress(0);
                // ActFrags opens with no transition animation. finishAffinity then ends this
                // activity and the activities below it in the task that share its affinity, so
                // back does not return here.
                Intent act = new Intent(Dia09.this, ActFrags.class);
                Dia09.this.startActivity(act);
                Dia09.this.overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();

        // This is spoken on every start, including restarts from the continue button and from
        // onResume.
        if (preferences.getBoolean("voz", true)) {
            String spokenWord = getResources().getString(R.string.start2);
            voice.speak(spokenWord);
        }

    }

    @Override
    public void onBackPressed() {
        // leaving is set before finish so that a timer still running cancels on its next tick
        // instead of reaching onFinish and opening ActFrags.
        leaving = true;
        finish();
        // Plan2Est starts after this activity is already marked as finishing, so it takes this
        // screen's place.
        startActivity(new Intent(this, Plan2Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // The cancel runs even when a flag has already stopped the timer. resumeCountdown is
        // computed first, from the state before the cancel, so a pause the user chose stays paused
        // after returning.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the restart, so a later resume with no new onPause cannot
        // start the countdown a second time.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // oblig vertical
        setContentView(R.layout.activity_clase_est_planes);

        // These statics must be set before the views below and InfoDialog read them.
        dayNumber="9"; dayTitle= R.string.dia9;
        routineLabel=R.string.espacio;
        coachName=R.string.est_reliefPain; routineDesc=R.string.Desc_estiramientoa; planLabel=R.string.est_plans_02; planImage=R.drawable.est_plans_02;

        ImageView trainimage = (ImageView) findViewById(R.id.image); trainimage.setImageResource(planImage);
        TextView ePlan = (TextView) findViewById(R.id.titulo); ePlan.setText(routineLabel);
        TextView ePlan2 = (TextView) findViewById(R.id.desc); ePlan2.setText(routineDesc);
        TextView ePlan3 = (TextView) findViewById(R.id.textDia); ePlan3.setText(dayNumber);

        // Both values are shown next to the rows and in InfoDialog. Nothing here turns them into a
        // timer length.
        exerciseSeconds ="30";
        restSeconds ="15";

        // Each slot takes its title and description from resources and its image and video values
        // from the shared key classes. A row tap later sends all four in one intent.
        title01= getResources().getString(R.string.est_06);
        desc01= getResources().getString(R.string.Desc_est_06);
        gifUrl01 = ExerciseImages.exerciseImage06; videoUrl01 = EncodedKeys.encLowerV;

        title02= getResources().getString(R.string.est_26);
        desc02= getResources().getString(R.string.Desc_est_26);
        gifUrl02 = ExerciseImages.exerciseImage26; videoUrl02 = EncodedKeys.encUpperP;

        title03= getResources().getString(R.string.est_27);
        desc03= getResources().getString(R.string.Desc_est_27);
        gifUrl03 = ExerciseImages.exerciseImage27; videoUrl03 = EncodedKeys.encUpperQ;

        title04= getResources().getString(R.string.est_31);
        desc04= getResources().getString(R.string.Desc_est_31);
        gifUrl04 = ExerciseImages.exerciseImage31; videoUrl04 = EncodedKeys.encUpperU;

        title05= getResources().getString(R.string.est_32);
        desc05= getResources().getString(R.string.Desc_est_32);
        gifUrl05 = ExerciseImages.exerciseImage32; videoUrl05 = EncodedKeys.encUpperV;

        title06= getResources().getString(R.string.est_39);
        desc06= getResources().getString(R.string.Desc_est_39);
        gifUrl06 = ExerciseImages.exerciseImage39; videoUrl06 = EncodedKeys.encLowerC0;

        title07= getResources().getString(R.string.est_45);
        desc07= getResources().getString(R.string.Desc_est_45);
        gifUrl07 = ExerciseImages.exerciseImage45; videoUrl07 = EncodedKeys.encLowerI0;

        title08= getResources().getString(R.string.est_46);
        desc08= getResources().getString(R.string.Desc_est_46);
        gifUrl08 = ExerciseImages.exerciseImage46; videoUrl08 = EncodedKeys.encLowerJ0;

        title09= getResources().getString(R.string.est_58);
        desc09= getResources().getString(R.string.Desc_est_58);
        gifUrl09 = ExerciseImages.exerciseImage58; videoUrl09 = EncodedKeys.encLowerV0;

        title10= getResources().getString(R.string.est_64);
        desc10= getResources().getString(R.string.Desc_est_64);
        gifUrl10 = ExerciseImages.exerciseImage64; videoUrl10 = EncodedKeys.encUpperB0;

        // Slots 11 to 15 use the same resources as slots 01 to 05, so the day lists those five
        // exercises twice.
        title11= getResources().getString(R.string.est_06);
        desc11= getResources().getString(R.string.Desc_est_06);
        gifUrl11 = ExerciseImages.exerciseImage06; videoUrl11 = EncodedKeys.encLowerV;

        title12= getResources().getString(R.string.est_26);
        desc12= getResources().getString(R.string.Desc_est_26);
        gifUrl12 = ExerciseImages.exerciseImage26; videoUrl12 = EncodedKeys.encUpperP;

        title13= getResources().getString(R.string.est_27);
        desc13= getResources().getString(R.string.Desc_est_27);
        gifUrl13 = ExerciseImages.exerciseImage27; videoUrl13 = EncodedKeys.encUpperQ;

        title14= getResources().getString(R.string.est_31);
        desc14= getResources().getString(R.string.Desc_est_31);
        gifUrl14 = ExerciseImages.exerciseImage31; videoUrl14 = EncodedKeys.encUpperU;

        title15= getResources().getString(R.string.est_32);
        desc15= getResources().getString(R.string.Desc_est_32);
        gifUrl15 = ExerciseImages.exerciseImage32; videoUrl15 = EncodedKeys.encUpperV;

        // título:
        TextView titleText01 = (TextView) findViewById(R.id.text01); titleText01.setText(title01);
        TextView titleText02 = (TextView) findViewById(R.id.text02); titleText02.setText(title02);
        TextView titleText03 = (TextView) findViewById(R.id.text03); titleText03.setText(title03);
        TextView titleText04 = (TextView) findViewById(R.id.text04); titleText04.setText(title04);
        TextView titleText05 = (TextView) findViewById(R.id.text05); titleText05.setText(title05);
        TextView titleText06 = (TextView) findViewById(R.id.text06); titleText06.setText(title06);
        TextView titleText07 = (TextView) findViewById(R.id.text07); titleText07.setText(title07);
        TextView titleText08 = (TextView) findViewById(R.id.text08); titleText08.setText(title08);
        TextView titleText09 = (TextView) findViewById(R.id.text09); titleText09.setText(title09);
        TextView titleText10 = (TextView) findViewById(R.id.text10); titleText10.setText(title10);

        // Each textNN id pairs with slot NN, and the layout must contain all fifteen ids.
        // findViewById returns null for a missing id, and setText would then throw.
        TextView titleText11 = (TextView) findViewById(R.id.text11); titleText11.setText(title11);
        TextView titleText12 = (TextView) findViewById(R.id.text12); titleText12.setText(title12);
        TextView titleText13 = (TextView) findViewById(R.id.text13); titleText13.setText(title13);
        TextView titleText14 = (TextView) findViewById(R.id.text14); titleText14.setText(title14);
        TextView titleText15 = (TextView) findViewById(R.id.text15); titleText15.setText(title15);

        // gif:
        GifImageView gif01 = findViewById(R.id.gif01); Glide.with(this).load(gifUrl01).into(gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, so the loads stop when the
        // activity is destroyed.
        GifImageView gif02 = findViewById(R.id.gif02); Glide.with(this).load(gifUrl02).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03); Glide.with(this).load(gifUrl03).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04); Glide.with(this).load(gifUrl04).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05); Glide.with(this).load(gifUrl05).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06); Glide.with(this).load(gifUrl06).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07); Glide.with(this).load(gifUrl07).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08); Glide.with(this).load(gifUrl08).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09); Glide.with(this).load(gifUrl09).into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10); Glide.with(this).load(gifUrl10).into(gif10);

        GifImageView gif11 = findViewById(R.id.gif11); Glide.with(this).load(gifUrl11).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12); Glide.with(this).load(gifUrl12).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13); Glide.with(this).load(gifUrl13).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14); Glide.with(this).load(gifUrl14).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15); Glide.with(this).load(gifUrl15).into(gif15);

        // secs:
        TextView txtSecs01 = (TextView) findViewById(R.id.secs01); txtSecs01.setText(exerciseSeconds);
        // Every row shows the same exerciseSeconds value.
        TextView txtSecs02 = (TextView) findViewById(R.id.secs02); txtSecs02.setText(exerciseSeconds);
        TextView txtSecs03 = (TextView) findViewById(R.id.secs03); txtSecs03.setText(exerciseSeconds);
        TextView txtSecs04 = (TextView) findViewById(R.id.secs04); txtSecs04.setText(exerciseSeconds);
        TextView txtSecs05 = (TextView) findViewById(R.id.secs05); txtSecs05.setText(exerciseSeconds);
        TextView txtSecs06 = (TextView) findViewById(R.id.secs06); txtSecs06.setText(exerciseSeconds);
        TextView txtSecs07 = (TextView) findViewById(R.id.secs07); txtSecs07.setText(exerciseSeconds);
        TextView txtSecs08 = (TextView) findViewById(R.id.secs08); txtSecs08.setText(exerciseSeconds);
        TextView txtSecs09 = (TextView) findViewById(R.id.secs09); txtSecs09.setText(exerciseSeconds);
        TextView txtSecs10 = (TextView) findViewById(R.id.secs10); txtSecs10.setText(exerciseSeconds);

        TextView txtSecs11 = (TextView) findViewById(R.id.secs11); txtSecs11.setText(exerciseSeconds);
        TextView txtSecs12 = (TextView) findViewById(R.id.secs12); txtSecs12.setText(exerciseSeconds);
        TextView txtSecs13 = (TextView) findViewById(R.id.secs13); txtSecs13.setText(exerciseSeconds);
        TextView txtSecs14 = (TextView) findViewById(R.id.secs14); txtSecs14.setText(exerciseSeconds);
        TextView txtSecs15 = (TextView) findViewById(R.id.secs15); txtSecs15.setText(exerciseSeconds);

        // The whole row layouts serve as the tap targets that open the detail screen.
        LinearLayout btAct01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout btAct02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout btAct03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout btAct04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout btAct05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout btAct06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout btAct07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout btAct08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout btAct09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout btAct10 = (LinearLayout) findViewById(R.id.layoutEjer10);

        LinearLayout btAct11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout btAct12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout btAct13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout btAct14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout btAct15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        btAct01.setOnClickListener(new View.OnClickListener() {
            // Both flags are set here. The running countdown cancels on its next tick, and onPause
            // sees leaving, so it does not resume on return from the detail screen. The user has
            // to press continue.
            public void onClick(View arg0) { paused = true; leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                // DetailActCls receives the slot's four values under the keys titulo, desc, gif
                // and video, and those key names have to match what that screen reads.
                detailIntent.putExtra("titulo", title01); detailIntent.putExtra("desc", desc01); detailIntent.putExtra("gif", gifUrl01); detailIntent.putExtra("video", videoUrl01);
                startActivity(detailIntent);
            }
        });

        btAct02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) { paused = true; leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", title02); detailIntent.putExtra("desc", desc02); detailIntent.putExtra("gif", gifUrl02); detailIntent.putExtra("video", videoUrl02);
                startActivity(detailIntent);
            }
        });

        btAct03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) { paused = true; leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", title03); detailIntent.putExtra("desc", desc03); detailIntent.putExtra("gif", gifUrl03); detailIntent.putExtra("video", videoUrl03);
                startActivity(detailIntent);
            }
        });

        btAct04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) { paused = true; leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", title04); detailIntent.putExtra("desc", desc04); detailIntent.putExtra("gif", gifUrl04); detailIntent.putExtra("video", videoUrl04);
                startActivity(detailIntent);
            }
        });

        btAct05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) { paused = true; leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", title05); detailIntent.putExtra("desc", desc05); detailIntent.putExtra("gif", gifUrl05); detailIntent.putExtra("video", videoUrl05);
                startActivity(detailIntent);
            }
        });

        btAct06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) { paused = true; leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", title06); detailIntent.putExtra("desc", desc06); detailIntent.putExtra("gif", gifUrl06); detailIntent.putExtra("video", videoUrl06);
                startActivity(detailIntent);
            }
        });

        btAct07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) { paused = true; leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", title07); detailIntent.putExtra("desc", desc07); detailIntent.putExtra("gif", gifUrl07); detailIntent.putExtra("video", videoUrl07);
                startActivity(detailIntent);
            }
        });

        btAct08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) { paused = true; leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", title08); detailIntent.putExtra("desc", desc08); detailIntent.putExtra("gif", gifUrl08); detailIntent.putExtra("video", videoUrl08);
                startActivity(detailIntent);
            }
        });

        btAct09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) { paused = true; leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", title09); detailIntent.putExtra("desc", desc09); detailIntent.putExtra("gif", gifUrl09); detailIntent.putExtra("video", videoUrl09);
                startActivity(detailIntent);
            }
        });

        btAct10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) { paused = true; leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", title10); detailIntent.putExtra("desc", desc10); detailIntent.putExtra("gif", gifUrl10); detailIntent.putExtra("video", videoUrl10);
                startActivity(detailIntent);
            }
        });

        btAct11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) { paused = true; leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", title11); detailIntent.putExtra("desc", desc11); detailIntent.putExtra("gif", gifUrl11); detailIntent.putExtra("video", videoUrl11);
                startActivity(detailIntent);
            }
        });

        btAct12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) { paused = true; leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", title12); detailIntent.putExtra("desc", desc12); detailIntent.putExtra("gif", gifUrl12); detailIntent.putExtra("video", videoUrl12);
                startActivity(detailIntent);
            }
        });

        btAct13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) { paused = true; leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", title13); detailIntent.putExtra("desc", desc13); detailIntent.putExtra("gif", gifUrl13); detailIntent.putExtra("video", videoUrl13);
                startActivity(detailIntent);
            }
        });

        btAct14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) { paused = true; leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", title14); detailIntent.putExtra("desc", desc14); detailIntent.putExtra("gif", gifUrl14); detailIntent.putExtra("video", videoUrl14);
                startActivity(detailIntent);
            }
        });

        // Row 15 sends slot 15, which carries the same content as slot 05.
        btAct15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) { paused = true; leaving = true;
                Intent detailIntent = new Intent(getApplicationContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", title15); detailIntent.putExtra("desc", desc15); detailIntent.putExtra("gif", gifUrl15); detailIntent.putExtra("video", videoUrl15);
                startActivity(detailIntent);
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The bar is rotated half a turn, so it fills and drains from the side opposite its layout
        // default as progress falls.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        // This label stays until the first tick clears it.
        timerLabel.setText(R.string.start);

        voice = new SpeechHelper();
        // init receives the activity as its context before anything can call speak.
        voice.init(this);

        ImageView btClose = findViewById(R.id.buttonClose);
        btClose.setOnClickListener(new View.OnClickListener() {
            // Closing goes through onBackPressed, so the close button also sets leaving and
            // returns to Plan2Est.
            public void onClick(View v) { onBackPressed(); }
        });

        ImageView btMenu = findViewById(R.id.buttonMenu);
        btMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu dialog is created and not stored. Unlike the info and edit buttons, it
                // does not set paused, so a running countdown keeps going behind it.
                new MenuDialog(Dia09.this);
            } }
        );

        ImageView btEdit = (ImageView) findViewById(R.id.buttonEditar);
        btEdit.setOnClickListener(new View.OnClickListener() {
            // Only paused is set, not leaving, so onPause records no resume. After settings close,
            // the countdown stays stopped until continue is pressed.
            public void onClick(View arg0) { paused = true;
                Intent settingsActivity = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(settingsActivity);
            } });

        // This is assigned before any reader can run, because every preference read happens in a
        // click handler or in a timer started from one.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView btInfo = (ImageView) findViewById(R.id.buttonInfo);
        btInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The info sheet opens over a stopped countdown, and closing it does not restart
                // the countdown.
                paused = true;
                new InfoDialog(Dia09.this);
            } });

        ImageView btContinue = (ImageView) findViewById(R.id.continuar);
        btContinue.setOnClickListener(new View.OnClickListener() {
            // This is the only control that starts the countdown. It also resumes after a pause,
            // an edit, the info sheet or a row tap, going on from remainingMillis.
            public void onClick(View arg0) { startCountdown(); }
        });

        ImageView btPause = (ImageView) findViewById(R.id.pausa);
        btPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The word is spoken at once, but the timer only notices paused on its next tick.
                if (preferences.getBoolean("voz", true)) {
                    String spokenWord = getResources().getString(R.string.sn_pause);
                    voice.speak(spokenWord);
                }
                paused = true;
            }
        });

        // onNewIntent is not overridden in this class, so this call passes the launch intent to
        // the inherited implementation.
        onNewIntent(getIntent());
    }

    /**
     * Creating the object is what shows the sheet: the constructor builds, fills and shows a
     * dialog at the bottom of the screen, and callers keep no reference to it. All its text comes
     * from the activity's static fields.
     */
    public class InfoDialog { // inicio desplegable info rutina
        InfoDialog(Context context) {
            // The dialog is final so that the OK listener can dismiss it.
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature must be called before setContentView, so the title is removed
            // first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // quita el título
            // Cancelable means the back key closes the sheet as well, with the same effect as OK.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // fondo transparente
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // setLayout comes after setContentView and sizes the window to full width and content
            // height. The gravity below pins it to the bottom.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); // ancho, alto
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These ids are looked up in the dialog, not the activity, so textDia here is a
            // separate view from the screen's textDia.
            TextView tDia = (TextView) dialog.findViewById(R.id.textDia); tDia.setText(dayNumber);
            TextView tPlan = (TextView) dialog.findViewById(R.id.textPlanes); tPlan.setText(planLabel);
            TextView tRutina = (TextView) dialog.findViewById(R.id.textRutina); tRutina.setText(routineLabel);
            TextView tDesc = (TextView) dialog.findViewById(R.id.textDesc); tDesc.setText(routineDesc);
            // Seconds appear as plain text, while coachName below is a resource ID that
            // setText(int) resolves.
            TextView tSecEj = (TextView) dialog.findViewById(R.id.textTimeEx); tSecEj.setText(exerciseSeconds);
            TextView tSecDesc = (TextView) dialog.findViewById(R.id.textTimeRest); tSecDesc.setText(restSeconds);
            TextView tCoach = (TextView) dialog.findViewById(R.id.textCoach); tCoach.setText(coachName);

            Button btOk = (Button) dialog.findViewById(R.id.buttonOk);
            btOk.setOnClickListener(new View.OnClickListener() {
                // Dismissing only closes the sheet, and paused stays true.
                public void onClick(View v) { dialog.dismiss(); }
            });
            dialog.show();

        }
    } // cierre InfoDialog
}
