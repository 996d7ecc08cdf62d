/*
 * Shows one day of a stretching plan as fifteen exercise rows and runs a pausable countdown; when
 * the countdown finishes, it opens ActFrags. onCreate writes the day's header resources, timings
 * and each row's title, description, gif source and video key into public static fields, then
 * binds them into the layout. Tapping a row opens DetailActCls with that row's data. The start
 * button, the pause button, the row and toolbar listeners and the lifecycle callbacks all share
 * the paused, stopped and remainingMillis flags, so a halted countdown picks up where it left off.
 * InfoDialog reads the same static fields to show a summary of the day.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias;

import android.annotation.SuppressLint;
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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Plan2Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * Activity for day 8; everything it shows is set up in onCreate, and the only long-running work is
 * the TickCountdownTimer it owns.
 */
public class Dia08 extends AppCompatActivity {

    /**
     * Day label shown as text in the header and in InfoDialog; it is a String so setText prints it
     * rather than treating it as a resource id.
     */
    public static String dayNumber;
    /**
     * The header and info fields below hold string or drawable resource ids, passed to the
     * setText(int) and setImageResource overloads.
     */
    public static int dayRes;
    public static int routineLabelRes;
    public static int descRes;
    public static int planesRes;
    public static int coachRes;
    public static int imageRes;

    /**
     * Row data kept as public statics, readable from other classes without an instance; each holds
     * whatever the most recent onCreate of this activity assigned.
     */
    public static String title01, title02, title03, title04, title05, title06, title07, title08, title09, title10;
    public static String title11, title12, title13, title14, title15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10;
    public static String desc11, desc12, desc13, desc14, desc15;
    /**
     * Sources handed to Glide for each row's animated image.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10;
    public static String gif11, gif12, gif13, gif14, gif15;
    /**
     * Values from EncodedKeys sent to DetailActCls under the "video" extra, one per row.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10;
    public static String video11, video12, video13, video14, video15;
    /**
     * Both are Strings so they can go straight into TextViews; exerciseSeconds fills every row's
     * seconds label and restSeconds appears only in InfoDialog.
     */
    public static String exerciseSeconds, restSeconds;

    /**
     * timerText shows whole seconds left, and statusText shows the start prompt until the first
     * tick clears it.
     */
    private TextView timerText, statusText;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate; every spoken cue below goes through it, gated by the
     * "voz" preference.
     */
    private SpeechHelper voice = null;

    /**
     * Either flag makes the next tick cancel the timer and makes onFinish do nothing; paused marks
     * a temporary halt, stopped marks leaving the screen.
     */
    private boolean paused = false, stopped = false;
    /**
     * At most one timer is kept: startCountdown cancels the previous one before making a new one.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown was live, and consumed once in onResume so the
     * countdown restarts just once.
     */
    private boolean resumeCountdown = false;
    /**
     * Milliseconds left in the countdown, updated on every tick so a restart continues from here;
     * it starts at 10000, which shows 10 seconds and progress 100.
     */
    private long remainingMillis = 10000;

    /**
     * Default preferences, read for the "voz" (voice) and "pito" (beep) switches, both treated as
     * on when no value is stored.
     */
    private SharedPreferences prefs;

    /**
     * Marking stopped before leaving means a pending tick cancels the timer and onPause will not
     * schedule a resume; the user is then sent to Plan2Est rather than back through the stack.
     */
    @Override
    public void onBackPressed() {
        stopped = true;
        finish();
        final Intent i = new Intent(Dia08.this, Plan2Est.class);
        startActivity(i);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !stopped;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Restarts the countdown from remainingMillis only if onPause found it running; the flag is
     * cleared first so a later resume does not start it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Fills the static fields, binds them into the views, and wires every button; the countdown
     * does not start here, only when the start button is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking to portrait means turning the device does not recreate the activity for
        // orientation, which would rerun this method and drop the timer state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Header values for this day; InfoDialog reads the same fields later.
        dayNumber = "8";

        dayRes = R.string.dia8;
        routineLabelRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientoa;
        planesRes = R.string.est_plans_02;
        imageRes = R.drawable.est_plans_02;

        ImageView mainImage = findViewById(R.id.image);
        mainImage.setImageResource(imageRes);

        TextView headerTitle = findViewById(R.id.titulo);
        headerTitle.setText(routineLabelRes);

        TextView headerDesc = findViewById(R.id.desc);
        headerDesc.setText(descRes);

        TextView headerDay = findViewById(R.id.textDia);
        // dayNumber is the String "8", so the TextView shows the digit itself.
        headerDay.setText(dayNumber);



        // Every row's seconds label shows "30"; this value is only displayed, while the timer's
        // length comes from remainingMillis.
        exerciseSeconds = "30"; // tiempo ejer
        restSeconds = "15"; // tiempo reposo

        // Each row takes four matching values: a title and description from string resources, an
        // image source from ExerciseImages and a key from EncodedKeys.
        title01  = getResources().getString(R.string.est_10);
        desc01 = getResources().getString(R.string.Desc_est_10);
        gif01  = ExerciseImages.exerciseImage10;
        video01  = EncodedKeys.encLowerZ;

        title02  = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gif02  = ExerciseImages.exerciseImage11;
        video02  = EncodedKeys.encUpperA;

        title03  = getResources().getString(R.string.est_19);
        desc03 = getResources().getString(R.string.Desc_est_19);
        gif03  = ExerciseImages.exerciseImage19;
        video03  = EncodedKeys.encUpperI;

        title04  = getResources().getString(R.string.est_20);
        desc04 = getResources().getString(R.string.Desc_est_20);
        gif04  = ExerciseImages.exerciseImage20;
        video04  = EncodedKeys.encUpperJ;

        title05  = getResources().getString(R.string.est_30);
        desc05 = getResources().getString(R.string.Desc_est_30);
        gif05  = ExerciseImages.exerciseImage30;
        video05  = EncodedKeys.encUpperT;

        title06  = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06  = ExerciseImages.exerciseImage39;
        video06  = EncodedKeys.encLowerC0;

        title07  = getResources().getString(R.string.est_40);
        desc07 = getResources().getString(R.string.Desc_est_40);
        gif07  = ExerciseImages.exerciseImage40;
        video07  = EncodedKeys.encLowerD0;

        title08  = getResources().getString(R.string.est_67);
        desc08 = getResources().getString(R.string.Desc_est_67);
        gif08  = ExerciseImages.exerciseImage67;
        video08  = EncodedKeys.encUpperE0;

        title09  = getResources().getString(R.string.est_68);
        desc09 = getResources().getString(R.string.Desc_est_68);
        gif09  = ExerciseImages.exerciseImage68;
        video09  = EncodedKeys.encUpperF0;

        // Rows 10 to 15 reuse the same four sources as rows 1 to 6 in order, so row 10 matches row
        // 1 and row 15 matches row 6.
        title10  = getResources().getString(R.string.est_10);
        desc10 = getResources().getString(R.string.Desc_est_10);
        gif10  = ExerciseImages.exerciseImage10;
        video10  = EncodedKeys.encLowerZ;
        /////////////////////////////////////////////////
        title11  = getResources().getString(R.string.est_11);
        desc11 = getResources().getString(R.string.Desc_est_11);
        gif11  = ExerciseImages.exerciseImage11;
        video11  = EncodedKeys.encUpperA;

        title12  = getResources().getString(R.string.est_19);
        desc12 = getResources().getString(R.string.Desc_est_19);
        gif12  = ExerciseImages.exerciseImage19;
        video12  = EncodedKeys.encUpperI;

        title13  = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13  = ExerciseImages.exerciseImage20;
        video13  = EncodedKeys.encUpperJ;

        title14  = getResources().getString(R.string.est_30);
        desc14 = getResources().getString(R.string.Desc_est_30);
        gif14  = ExerciseImages.exerciseImage30;
        video14  = EncodedKeys.encUpperT;

        title15  = getResources().getString(R.string.est_39);
        desc15 = getResources().getString(R.string.Desc_est_39);
        gif15  = ExerciseImages.exerciseImage39;
        video15  = EncodedKeys.encLowerC0;

        // Fills each row's title label; the ids text01 to text15 must exist in
        // activity_clase_est_planes or findViewById returns null and setText throws.
        TextView text01 = findViewById(R.id.text01);
        text01.setText(title01 );
        TextView text02 = findViewById(R.id.text02);
        text02.setText(title02 );
        TextView text03 = findViewById(R.id.text03);
        text03.setText(title03 );
        TextView text04 = findViewById(R.id.text04);
        text04.setText(title04 );
        TextView text05 = findViewById(R.id.text05);
        text05.setText(title05 );
        TextView text06 = findViewById(R.id.text06);
        text06.setText(title06 );
        TextView text07 = findViewById(R.id.text07);
        text07.setText(title07 );
        TextView text08 = findViewById(R.id.text08);
        text08.setText(title08 );
        TextView text09 = findViewById(R.id.text09);
        text09.setText(title09 );
        TextView text10 = findViewById(R.id.text10);
        text10.setText(title10 );
        TextView text11 = findViewById(R.id.text11);
        text11.setText(title11 );
        TextView text12 = findViewById(R.id.text12);
        text12.setText(title12 );
        TextView text13 = findViewById(R.id.text13);
        text13.setText(title13 );
        TextView text14 = findViewById(R.id.text14);
        text14.setText(title14 );
        TextView text15 = findViewById(R.id.text15);
        text15.setText(title15 );

        // Glide loads each source asynchronously, tied to this activity's lifecycle, so the images
        // may appear after the screen is already shown.
        GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);
        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);
        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);
        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);
        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);
        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);
        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);
        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);
        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);

        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);


        TextView sec01 = findViewById(R.id.secs01);
        sec01.setText(exerciseSeconds );
        TextView sec02 = findViewById(R.id.secs02);
        sec02.setText(exerciseSeconds );
        TextView sec03 = findViewById(R.id.secs03);
        sec03.setText(exerciseSeconds );
        TextView sec04 = findViewById(R.id.secs04);
        sec04.setText(exerciseSeconds );
        TextView sec05 = findViewById(R.id.secs05);
        sec05.setText(exerciseSeconds );
        TextView sec06 = findViewById(R.id.secs06);
        sec06.setText(exerciseSeconds );
        TextView sec07 = findViewById(R.id.secs07);
        sec07.setText(exerciseSeconds );
        TextView sec08 = findViewById(R.id.secs08);
        sec08.setText(exerciseSeconds );
        TextView sec09 = findViewById(R.id.secs09);
        sec09.setText(exerciseSeconds );
        TextView sec10 = findViewById(R.id.secs10);
        sec10.setText(exerciseSeconds );
        TextView sec11 = findViewById(R.id.secs11);
        sec11.setText(exerciseSeconds );
        TextView sec12 = findViewById(R.id.secs12);
        sec12.setText(exerciseSeconds );
        TextView sec13 = findViewById(R.id.secs13);
        sec13.setText(exerciseSeconds );
        TextView sec14 = findViewById(R.id.secs14);
        sec14.setText(exerciseSeconds );
        TextView sec15 = findViewById(R.id.secs15);
        sec15.setText(exerciseSeconds );

        // Filas de ejercicios: cada una abre el detalle del ejercicio
        LinearLayout ejer1 = findViewById(R.id.layoutEjer01);
        LinearLayout ejer2 = findViewById(R.id.layoutEjer02);
        LinearLayout ejer3 = findViewById(R.id.layoutEjer03);
        LinearLayout ejer4 = findViewById(R.id.layoutEjer04);
        LinearLayout ejer5 = findViewById(R.id.layoutEjer05);
        LinearLayout ejer6 = findViewById(R.id.layoutEjer06);
        LinearLayout ejer7 = findViewById(R.id.layoutEjer07);
        LinearLayout ejer8 = findViewById(R.id.layoutEjer08);
        LinearLayout ejer9 = findViewById(R.id.layoutEjer09);
        LinearLayout ejer10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejer11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejer12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejer13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejer14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejer15 = findViewById(R.id.layoutEjer15);


        // Setting both flags halts a running countdown on its next tick, and because stopped is
        // true, onPause will not restart it when the user returns; DetailActCls gets the row's
        // data only through these four extra keys.
        ejer1.setOnClickListener((new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent i = new Intent(getApplicationContext(),  DetailActCls.class);
                i.putExtra("titulo", title01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        }));

        // Rows 2 to 15 repeat the row 1 handler with their own numbered fields.
        ejer2.setOnClickListener((new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent i = new Intent(getApplicationContext(),  DetailActCls.class);
                i.putExtra("titulo", title02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        }));

        ejer3.setOnClickListener((new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent i = new Intent(getApplicationContext(),  DetailActCls.class);
                i.putExtra("titulo", title03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        }));

        ejer4.setOnClickListener((new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent i = new Intent(getApplicationContext(),  DetailActCls.class);
                i.putExtra("titulo", title04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        }));

        ejer5.setOnClickListener((new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent i = new Intent(getApplicationContext(),  DetailActCls.class);
                i.putExtra("titulo", title05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        }));

        ejer6.setOnClickListener((new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent i = new Intent(getApplicationContext(),  DetailActCls.class);
                i.putExtra("titulo", title06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        }));

        ejer7.setOnClickListener((new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent i = new Intent(getApplicationContext(),  DetailActCls.class);
                i.putExtra("titulo", title07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        }));

        ejer8.setOnClickListener((new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent i = new Intent(getApplicationContext(),  DetailActCls.class);
                i.putExtra("titulo", title08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }
        }));

        ejer9.setOnClickListener((new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent i = new Intent(getApplicationContext(),  DetailActCls.class);
                i.putExtra("titulo", title09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        }));

        ejer10.setOnClickListener((new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent i = new Intent(getApplicationContext(),  DetailActCls.class);
                i.putExtra("titulo", title10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }
        }));

        ejer11.setOnClickListener((new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent i = new Intent(getApplicationContext(),  DetailActCls.class);
                i.putExtra("titulo", title11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }
        }));

        ejer12.setOnClickListener((new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent i = new Intent(getApplicationContext(),  DetailActCls.class);
                i.putExtra("titulo", title12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }
        }));

        ejer13.setOnClickListener((new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent i = new Intent(getApplicationContext(),  DetailActCls.class);
                i.putExtra("titulo", title13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }
        }));

        ejer14.setOnClickListener((new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent i = new Intent(getApplicationContext(),  DetailActCls.class);
                i.putExtra("titulo", title14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }
        }));

        ejer15.setOnClickListener((new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                stopped = true;

                Intent i = new Intent(getApplicationContext(),  DetailActCls.class);
                i.putExtra("titulo", title15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        }));


        // Rotating the bar by 180 degrees mirrors it, so as progress falls with the remaining
        // time, the filled part shrinks from the opposite side.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180f);

        timerText = findViewById(R.id.timer);

        // Shows the start prompt until the first tick of the countdown clears it.
        statusText = findViewById(R.id.timer2);
        statusText.setText(R.string.start);

        // The helper must be initialised with this context before the pause button or
        // startCountdown ask it to speak.
        voice = new SpeechHelper();
        voice.init(this);

        // Goes through onBackPressed so closing stops the countdown and opens Plan2Est the same
        // way the Back key does.
        ImageView salir= findViewById(R.id.buttonClose);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MenuDialog( Dia08.this );
            }
        });

        // Only paused is set, so the countdown halts on its next tick, and when this activity
        // pauses for the settings screen it is not flagged to resume; the user must press start
        // again.
        ImageView editar= findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                Intent i=new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(i);
            }
        });

        // Must be assigned before any listener that reads prefs can fire; all of them run after
        // onCreate returns.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Pauses the countdown before showing the summary; closing the dialog does not restart it.
        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                new InfoDialog( Dia08.this );
            }
        });

        // Starts the countdown or continues it; from a pause, it resumes at the last
        // remainingMillis.
        ImageView start = findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCountdown();
            }
        });

        ImageView stop = findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken pause cue plays only when "voz" is on or unset.
                if (prefs.getBoolean("voz",true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    voice.speak(pause);
                }
                // The timer is not cancelled here; the next tick sees the flag and cancels it, and
                // remainingMillis keeps the last ticked value for the next start.
                paused = true;
            }
        });

        onNewIntent(getIntent());
    }

    // Cuenta atrás reanudable: continúa desde remainingMillis hasta que se pausa o se sale
    @SuppressLint("SetTextI18n")
    private void startCountdown() {
        // Clearing both flags first is required, since the new timer's onTick would otherwise
        // cancel itself at once.
        paused = false;
        stopped = false;
        // Cancelling the old timer keeps two timers from ticking at once when start is pressed
        // twice.
        if (timer != null) {
            timer.cancel();
        }
        // Built from remainingMillis with 100 as the tick step, so a restart after a pause
        // continues from the saved point, not from 10 seconds.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Any halt request arriving between ticks is honoured here, which is why the
                // pause, row and settings handlers only set flags.
                if (paused || stopped) {
                    cancel();
                } else {
                    // Integer division truncates: at 4500 ms left the label reads 4, and it reads
                    // 0 for the last second.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    statusText.setText("");
                    // Tenths of a second: 10000 ms gives 100 and 4500 ms gives 45, so the bar
                    // falls by one step per 100 ms.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the remaining time on each tick is what lets onResume or the start
                    // button continue from this point.
                    remainingMillis = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // A finish that races with a pause or exit is ignored, so nothing is announced and
                // no screen opens.
                if (paused || stopped) {
                    return;
                }
                // The alert sound plays unless "pito" is stored as false.
                if (prefs.getBoolean("pito",true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                // Announces the first row's title as the exercise that comes next.
                if (prefs.getBoolean("voz",true)) {
                    String next = title01;
                    voice.speak(next);
                }

                progressBar.setProgress(0);
                // Opens ActFrags with no transition animation; finishAffinity then finishes this
                // activity and those below it in the task with the same affinity, so Back from
                // ActFrags cannot return here.
                final Intent i = new Intent(Dia08.this, ActFrags.class);
                startActivity(i);
                overridePendingTransition(0,0);
                finishAffinity();
            }

        };
        timer.start();
        // The start cue is spoken after the timer starts, on every call, including resumes from
        // onResume.
        if (prefs.getBoolean("voz",true)) {
            String start = getResources().getString(R.string.start2);
            voice.speak(start);
        }
    }

    // class InfoDialog
    public class InfoDialog {
        /**
         * Builds and shows a bottom-anchored dialog at construction time; creating the object is
         * all that callers need to do, and a new dialog appears on every tap.
         */
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the dialog layout's own shape show, and the
            // match-parent width stretches it across the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Anchored to the bottom edge, with entry and exit motion taken from the
            // DialogAnimation style.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = dialog.findViewById(R.id.textDia);
            // Reads the static fields set in onCreate, so it shows this day's values for as long
            // as they are not overwritten.
            textDia.setText(dayNumber);

            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(planesRes);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(routineLabelRes);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(descRes);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);

            // exerciseSeconds and restSeconds are Strings, so they are shown as written: 30 and
            // 15.
            textTimeEx.setText(exerciseSeconds);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);

            textTimeRest.setText(restSeconds);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachRes);

            Button buttonOk =  dialog.findViewById(R.id.buttonOk);
            // OK only closes the dialog; the countdown stays paused until start is pressed.
            buttonOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }
}
