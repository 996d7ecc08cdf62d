/*
 * Shows day 4 of a stretching plan: a fixed list of 15 exercises, each with a title, description,
 * animated image and video key, plus a ten-second lead-in countdown that opens ActFrags when it
 * runs out. onCreate writes the exercise data into public static fields, binds it to the rows and
 * wires every button; the play button then calls startCountdown, which drives the timer text and
 * progress bar from a TickCountdownTimer. Pausing works through the shared paused and stopped
 * flags: the button handlers only set them, and the next tick sees them and cancels the timer.
 * remainingMillis keeps the time left, so a later start continues from there. onPause and onResume
 * cancel and restart the timer while the screen is hidden, and InfoDialog shows a summary read
 * from the static fields.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Plan1Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * The activity instance owns the timer, flags and views, but the exercise data sits in static
 * fields. Those fields are shared by every instance of the class and are overwritten each time
 * onCreate runs.
 */
public class Dia04 extends AppCompatActivity {
    /**
     * Shows whole seconds left, written by each running tick.
     */
    private TextView timerText;
    /**
     * Holds the R.string.start prompt set in onCreate until the first running tick empties it.
     */
    private TextView statusText;
    /**
     * Set to the time left in tenths of a second and drawn rotated 180 degrees (see onCreate).
     */
    private ProgressBar progressBar;
    /**
     * Default shared preferences, read for the "pito" switch guarding the alert sound and the
     * "voz" switch guarding speech; both count as on when absent. Assigned late in onCreate, but
     * before any path can reach startCountdown or a speaking button.
     */
    private SharedPreferences prefs;

    /**
     * Created and initialised in onCreate; every speak call in this class runs after that.
     */
    private SpeechHelper speechHelper=null;
    /**
     * Set by the pause, info, edit and exercise-row taps. The running timer notices it on its next
     * tick and cancels itself, so setting it is how the countdown pauses.
     */
    private boolean paused = false;
    /**
     * The timer in use, or null before the first start; kept so a new start or onPause can cancel
     * it.
     */
    private TickCountdownTimer countdown;
    /**
     * Set by onPause only when the countdown was really running, so onResume restarts it only in
     * that case.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by back navigation and exercise-row taps. Like paused, it makes the next tick cancel and
     * makes onFinish return early; only startCountdown clears it.
     */
    private boolean stopped = false;
    /**
     * Time left on the lead-in, starting at 10000 ms. Each running tick overwrites it, so a
     * restart begins from the last value seen rather than from the full ten seconds.
     */
    private long remainingMillis = 10000;

    /**
     * Builds a new timer from remainingMillis, replaces any earlier one and starts it. Clearing
     * both flags first is what lets the play button resume: pausing with 6300 ms left and pressing
     * play creates a 6300 ms timer.
     */
    private void startCountdown() {
        paused = false;
        stopped = false;

        // The second argument, 100, matches the /100 step used for the progress value below.
        TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A paused or stopped timer is never resumed in place. It cancels itself in the
                // else branch, and a fresh timer comes from the next startCountdown.
                if (!paused && !stopped) {
                    // Actualización del texto solo si no está pausado ni detenido
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Empties the start prompt. The seconds text above uses integer division, so
                    // 9950 ms shows 9 and 999 ms shows 0.
                    statusText.setText("");

                    // Actualización de la barra de progreso
                    int progress = (int) (millisUntilFinished / 100);
                    // Tenths of a second left: 10000 ms gives 100 and 4550 ms gives 45, so the
                    // value falls toward 0 as time runs out.
                    progressBar.setProgress(progress);

                    // Saved only while running, so after a pause it holds the last tick before the
                    // flags were set.
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si está pausado o detenido
                }
            }

            @Override
            public void onFinish() {
                // A timer that reaches its end after a pause or stop must not play sounds or
                // navigate, so it returns here.
                if (paused || stopped) {
                    return;
                }
                // Verifica si el sonido está habilitado

                if (prefs.getBoolean("pito", true)) {

                    // The alert and the speech are independent; each runs only if its own
                    // preference is on or unset.
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // The spoken text is title01, the name of the first exercise in the list.
                    String daytxt=title01;
                    speechHelper.speak(daytxt);
                }
                progressBar.setProgress(0);
                // Crear y configurar el Intent
                Intent intent = new Intent(Dia04.this, ActFrags.class);
                // No extras are attached. startActivity comes before finishAffinity, so the new
                // screen is launched first and then this activity and those below it with the same
                // affinity are finished.
                startActivity(intent);

                // Eliminar la transición
                overridePendingTransition(0, 0);

                // Finalizar todas las actividades anteriores
                finishAffinity();
            }

        };
        // Cancelling the previous timer stops two timers from writing the same fields and both
        // firing onFinish, which would open ActFrags twice.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        // Habla para indicar el inicio del temporizador si las voces están habilitadas
        if (prefs.getBoolean("voz", true)) {
            // The start phrase is spoken on every start, including the automatic restart from
            // onResume.
            String daytxt = getResources().getString(R.string.start2);
            speechHelper.speak(daytxt);
        }
    }

    /**
     * Marks the countdown stopped so a pending tick cancels the timer and onFinish does nothing,
     * then closes this screen and opens Plan1Est instead of taking the default back action. The
     * close button reuses this method.
     */
    @Override
    public void onBackPressed() {
        stopped = true; // Detener el temporizador si se presiona el botón de retroceso

        // Iniciar la actividad deseada
        Intent intent2 = new Intent(this, Plan1Est.class);
        // finish() only schedules the close, so the startActivity after it still runs.
        finish();
        startActivity(intent2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = countdown != null && !paused && !stopped;
        // The cancel happens whatever the flags are, so no tick or onFinish runs while the screen
        // is hidden; remainingMillis keeps the last tick's value for onResume.
        if (countdown != null) {
            countdown.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only when onPause found a live timer that was neither paused nor stopped. The edit
        // and exercise-row taps set paused first, so coming back from those screens leaves the
        // countdown waiting for play.
        if (resumeCountdown) {
            // Cleared before the restart so the flag is used once per onPause.
            resumeCountdown = false;
            startCountdown();
        }
    }


    /**
     * Sets up the whole screen in one pass: fixed day data into the static fields, the 15 exercise
     * rows, the timer views, speech and the button handlers. The countdown is not started here; it
     * waits for the play button.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking to portrait means rotating the device doesn't recreate the activity in the
        // middle of a countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);
        // ------------------------------------------------------------------------------------

        dayNumber = "4";
        // Day-level values for the header and InfoDialog: the Res fields hold string resource ids,
        // imageResId holds a drawable id, and dayNumber is shown as is.
        dayTitleRes = R.string.dia4;
        routineLabelRes = R.string.espacio;
        coachLabelRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        plansLabelRes = R.string.est_plans_01;
        imageResId = R.drawable.est_plans_01;

        // Configuración de la imagen
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imageResId);

        // Configuración de los TextViews
        ((TextView) findViewById(R.id.titulo)).setText(routineLabelRes);
        ((TextView) findViewById(R.id.desc)).setText(descriptionRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);
        // ---------------------------------------------------------------------------------------
        // ---------------------------------------------------------------------------------------
        // ---------------------------------------------------------------------------------------
        exerciseSeconds = "30";
        // Both are display strings, not numbers. exerciseSeconds fills every row's seconds label
        // and InfoDialog; restSeconds appears only in InfoDialog.
        restSeconds = "15";
        // Each slot n gets four values: title and description from string resources, an image
        // string from ExerciseImages and a video key from EncodedKeys. Slots 8 to 14 repeat slots
        // 1 to 7 and slot 15 repeats slot 1, so seven distinct exercises fill the 15 rows.
        title01=getResources().getString(R.string.est_04);
        desc01=getResources().getString(R.string.Desc_est_04);
        gif01 = ExerciseImages.exerciseImage04;
        // The video key is never read here except to forward it unchanged to DetailActCls under
        // "video".
        video01 = EncodedKeys.encLowerT;
        title02=getResources().getString(R.string.est_05);
        desc02=getResources().getString(R.string.Desc_est_05);
        gif02 = ExerciseImages.exerciseImage05;
        video02 = EncodedKeys.encLowerU;
        title03=getResources().getString(R.string.est_30);
        desc03=getResources().getString(R.string.Desc_est_30);
        gif03 = ExerciseImages.exerciseImage30;
        video03 = EncodedKeys.encUpperT;
        title04=getResources().getString(R.string.est_39);
        desc04=getResources().getString(R.string.Desc_est_39);
        gif04 = ExerciseImages.exerciseImage39;
        video04 = EncodedKeys.encLowerC0;
        title05=getResources().getString(R.string.est_40);
        desc05=getResources().getString(R.string.Desc_est_40);
        gif05 = ExerciseImages.exerciseImage40;
        video05 = EncodedKeys.encLowerD0;
        title06=getResources().getString(R.string.est_50);
        desc06=getResources().getString(R.string.Desc_est_50);
        gif06 = ExerciseImages.exerciseImage50;
        video06 = EncodedKeys.encLowerN0;
        title07=getResources().getString(R.string.est_51);
        desc07=getResources().getString(R.string.Desc_est_51);
        gif07 = ExerciseImages.exerciseImage51;
        video07 = EncodedKeys.encLowerO0;
        title08=getResources().getString(R.string.est_04);
        desc08=getResources().getString(R.string.Desc_est_04);
        gif08 = ExerciseImages.exerciseImage04;
        video08 = EncodedKeys.encLowerT;
        title09=getResources().getString(R.string.est_05);
        desc09=getResources().getString(R.string.Desc_est_05);
        gif09 = ExerciseImages.exerciseImage05;
        video09 = EncodedKeys.encLowerU;
        title10=getResources().getString(R.string.est_30);
        desc10=getResources().getString(R.string.Desc_est_30);
        gif10 = ExerciseImages.exerciseImage30;
        video10 = EncodedKeys.encUpperT;
        title11=getResources().getString(R.string.est_39);
        desc11=getResources().getString(R.string.Desc_est_39);
        gif11 = ExerciseImages.exerciseImage39;
        video11 = EncodedKeys.encLowerC0;
        title12=getResources().getString(R.string.est_40);
        desc12=getResources().getString(R.string.Desc_est_40);
        gif12 = ExerciseImages.exerciseImage40;
        video12 = EncodedKeys.encLowerD0;
        title13=getResources().getString(R.string.est_50);
        desc13=getResources().getString(R.string.Desc_est_50);
        gif13 = ExerciseImages.exerciseImage50;
        video13 = EncodedKeys.encLowerN0;
        title14=getResources().getString(R.string.est_51);
        desc14=getResources().getString(R.string.Desc_est_51);
        gif14 = ExerciseImages.exerciseImage51;
        video14 = EncodedKeys.encLowerO0;
        title15=getResources().getString(R.string.est_04);
        desc15=getResources().getString(R.string.Desc_est_04);
        gif15 = ExerciseImages.exerciseImage04;
        video15 = EncodedKeys.encLowerT;
        // ---------------------------------------------------------------------------------------
        // ---------------------------------------------------------------------------------------
        // ---------------------------------------------------------------------------------------
        ((TextView) findViewById(R.id.text01)).setText(title01);
        ((TextView) findViewById(R.id.text02)).setText(title02);
        ((TextView) findViewById(R.id.text03)).setText(title03);
        ((TextView) findViewById(R.id.text04)).setText(title04);
        ((TextView) findViewById(R.id.text05)).setText(title05);
        ((TextView) findViewById(R.id.text06)).setText(title06);
        ((TextView) findViewById(R.id.text07)).setText(title07);
        ((TextView) findViewById(R.id.text08)).setText(title08);
        ((TextView) findViewById(R.id.text09)).setText(title09);
        ((TextView) findViewById(R.id.text10)).setText(title10);
        ((TextView) findViewById(R.id.text11)).setText(title11);
        ((TextView) findViewById(R.id.text12)).setText(title12);
        ((TextView) findViewById(R.id.text13)).setText(title13);
        ((TextView) findViewById(R.id.text14)).setText(title14);
        ((TextView) findViewById(R.id.text15)).setText(title15);
        // Configuración de los  imagenes gif
        GifImageView gif_view01 = findViewById(R.id.gif01);
        // Glide resolves each image string and shows it in that row's GifImageView. Passing the
        // activity to Glide.with ties the requests to this activity's lifecycle.
        Glide.with(Dia04.this).load(gif01).into(gif_view01);
        GifImageView gif_view02 = findViewById(R.id.gif02);
        Glide.with(Dia04.this).load(gif02).into(gif_view02);
        GifImageView gif_view03 = findViewById(R.id.gif03);
        Glide.with(Dia04.this).load(gif03).into(gif_view03);
        GifImageView gif_view04 = findViewById(R.id.gif04);
        Glide.with(Dia04.this).load(gif04).into(gif_view04);
        GifImageView gif_view05 = findViewById(R.id.gif05);
        Glide.with(Dia04.this).load(gif05).into(gif_view05);
        GifImageView gif_view06 = findViewById(R.id.gif06);
        Glide.with(Dia04.this).load(gif06).into(gif_view06);
        GifImageView gif_view07 = findViewById(R.id.gif07);
        Glide.with(Dia04.this).load(gif07).into(gif_view07);
        GifImageView gif_view08 = findViewById(R.id.gif08);
        Glide.with(Dia04.this).load(gif08).into(gif_view08);
        GifImageView gif_view09 = findViewById(R.id.gif09);
        Glide.with(Dia04.this).load(gif09).into(gif_view09);
        GifImageView gif_view10 = findViewById(R.id.gif10);
        Glide.with(Dia04.this).load(gif10).into(gif_view10);
        GifImageView gif_view11 = findViewById(R.id.gif11);
        Glide.with(Dia04.this).load(gif11).into(gif_view11);
        GifImageView gif_view12 = findViewById(R.id.gif12);
        Glide.with(Dia04.this).load(gif12).into(gif_view12);
        GifImageView gif_view13 = findViewById(R.id.gif13);
        Glide.with(Dia04.this).load(gif13).into(gif_view13);
        GifImageView gif_view14 = findViewById(R.id.gif14);
        Glide.with(Dia04.this).load(gif14).into(gif_view14);
        GifImageView gif_view15 = findViewById(R.id.gif15);
        Glide.with(Dia04.this).load(gif15).into(gif_view15);
        // Configuración de los TextViews para mostrar los segundos de cada ejercicio
        ((TextView) findViewById(R.id.secs01)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs02)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs03)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs04)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs05)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs06)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs07)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs08)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs09)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs10)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs11)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs12)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs13)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs14)).setText(exerciseSeconds);
        ((TextView) findViewById(R.id.secs15)).setText(exerciseSeconds);
        // Configuración de los LinearLayouts de los ejercicios
        LinearLayout exercise1Layout = findViewById(R.id.layoutEjer01);
        // Each of the 15 row layouts is the tap target that opens its exercise's detail screen.
        LinearLayout exercise2Layout = findViewById(R.id.layoutEjer02);
        LinearLayout exercise3Layout = findViewById(R.id.layoutEjer03);
        LinearLayout exercise4Layout = findViewById(R.id.layoutEjer04);
        LinearLayout exercise5Layout = findViewById(R.id.layoutEjer05);
        LinearLayout exercise6Layout = findViewById(R.id.layoutEjer06);
        LinearLayout exercise7Layout = findViewById(R.id.layoutEjer07);
        LinearLayout exercise8Layout = findViewById(R.id.layoutEjer08);
        LinearLayout exercise9Layout = findViewById(R.id.layoutEjer09);
        LinearLayout exercise10Layout = findViewById(R.id.layoutEjer10);
        LinearLayout exercise11Layout = findViewById(R.id.layoutEjer11);
        LinearLayout exercise12Layout = findViewById(R.id.layoutEjer12);
        LinearLayout exercise13Layout = findViewById(R.id.layoutEjer13);
        LinearLayout exercise14Layout = findViewById(R.id.layoutEjer14);
        LinearLayout exercise15Layout = findViewById(R.id.layoutEjer15);
        // Configuración de los OnClickListener para cada ejercicio
        exercise1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                paused = true;
                // Both flags are set, so the countdown cancels on its next tick and onPause won't
                // arrange a restart; the user has to press play after coming back.
                stopped = true;

                // Iniciar la actividad deseada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // These four extra keys are what DetailActCls receives. The other 14 listeners
                // differ only in which slot's fields they send.
                intent.putExtra("titulo", title01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);

                startActivity(intent); // Iniciar la actividad
            }
        });
        exercise2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                paused = true;
                stopped = true;

                // Iniciar la actividad deseada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);

                startActivity(intent); // Iniciar la actividad
            }
        });
        exercise3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                paused = true;
                stopped = true;

                // Iniciar la actividad deseada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);

                startActivity(intent); // Iniciar la actividad
            }
        });
        exercise4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                paused = true;
                stopped = true;

                // Iniciar la actividad deseada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);

                startActivity(intent); // Iniciar la actividad
            }
        });
        exercise5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                paused = true;
                stopped = true;

                // Iniciar la actividad deseada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);

                startActivity(intent); // Iniciar la actividad
            }
        });
        exercise6Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                paused = true;
                stopped = true;

                // Iniciar la actividad deseada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);

                startActivity(intent); // Iniciar la actividad
            }
        });
        exercise7Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                paused = true;
                stopped = true;

                // Iniciar la actividad deseada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);

                startActivity(intent); // Iniciar la actividad
            }
        });
        exercise8Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                paused = true;
                stopped = true;

                // Iniciar la actividad deseada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);

                startActivity(intent); // Iniciar la actividad
            }
        });
        exercise9Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                paused = true;
                stopped = true;

                // Iniciar la actividad deseada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);

                startActivity(intent); // Iniciar la actividad
            }
        });
        exercise10Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                paused = true;
                stopped = true;

                // Iniciar la actividad deseada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);

                startActivity(intent); // Iniciar la actividad
            }
        });
        exercise11Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                paused = true;
                stopped = true;

                // Iniciar la actividad deseada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);

                startActivity(intent); // Iniciar la actividad
            }
        });
        exercise12Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                paused = true;
                stopped = true;

                // Iniciar la actividad deseada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);

                startActivity(intent); // Iniciar la actividad
            }
        });
        exercise13Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                paused = true;
                stopped = true;

                // Iniciar la actividad deseada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);

                startActivity(intent); // Iniciar la actividad
            }
        });
        exercise14Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                paused = true;
                stopped = true;

                // Iniciar la actividad deseada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);

                startActivity(intent); // Iniciar la actividad
            }
        });
        // The last slot sends the slot-1 exercise again, since its fields were filled from the
        // same resources.
        exercise15Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                paused = true;
                stopped = true;

                // Iniciar la actividad deseada
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);

                startActivity(intent); // Iniciar la actividad
            }
        });
        // ---------------------------------------------------------------------------------------
        // ---------------------------------------------------------------------------------------
        // ---------------------------------------------------------------------------------------
        // Inicializar el ProgressBar
        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar appears mirrored and the fill drains toward the other
        // end as the progress value drops.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        statusText.setText(R.string.start);
        speechHelper = new SpeechHelper();
        speechHelper.init(this);
        // ---------------------------------------------------------------------------------------
        // ---------------------------------------------------------------------------------------
        // ---------------------------------------------------------------------------------------
        // Manejar los botones
        ImageView closeButton = findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed so the close button and the back key both stop the
                // timer and go to Plan1Est.
                onBackPressed();
            }
        });
        ImageView Menu = findViewById(R.id.buttonMenu);
        Menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only constructs a MenuDialog with this activity. Unlike the info and edit
                // buttons it leaves paused untouched, so a running countdown keeps going.
                new MenuDialog(Dia04.this);
            }
        });
        // ---------------------------------------------------------------------------------------
        //  BOTON EDITAR
        ImageView editarButton = findViewById(R.id.buttonEditar);
        editarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set, not stopped. onPause then sees paused and arranges no
                // restart, so the countdown stays halted after settings closes until play is
                // pressed.
                paused = true;
                // Intent para abrir la configuración del usuario
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Assigned after the listeners are created but still inside onCreate, so every handler and
        // every startCountdown call that reads prefs runs later.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // ---------------------------------------------------------------------------------------
        // ---------------------------------------------------------------------------------------
        // ---------------------------------------------------------------------------------------

        // ---------------------------------------------------------------------------------------
        // INFO DIALOG BUTTON
        ImageView infoButton = findViewById(R.id.buttonInfo);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            paused = true; // Pausa el temporizador
                // The dialog is a window over this activity rather than a new screen, so the pause
                // comes from the flag set just before it, not from onPause.
                new InfoDialog(Dia04.this);
            }
        });
        // ---------------------------------------------------------------------------------------
        ImageView playButton = findViewById(R.id.continuar);
        // Pressing play while the countdown is already running builds a fresh timer from the last
        // tick's remainingMillis and cancels the old one. The countdown carries on rather than
        // going back to ten seconds, and the start phrase is spoken again.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCountdown(); // Iniciar desde la ultima posicion si se reanuda
            }
        });
        // ---------------------------------------------------------------------------------------
        ImageView pauseButton = findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the pause phrase, then sets the flag; the timer itself stops on its next
                // tick.
                if (prefs.getBoolean("voz", true)) {
                    String daytxt = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(daytxt);
                }
                paused = true; // Pausa el temporizador
            }
        });
        // ---------------------------------------------------------------------------------------
        onNewIntent(getIntent());
    }
    // ===============================================================================
    // PROCESO PARA CONSULTAR O INICIALIZAR VARIABLES
    // ===============================================================================

    public static String dayNumber;
    /**
     * Resource ids for the header and InfoDialog texts, filled by onCreate. Being static, they
     * hold whatever the most recently created instance wrote.
     */
    public static int dayTitleRes;
    public static int routineLabelRes;
    public static int coachLabelRes;
    public static int descriptionRes;
    public static int plansLabelRes;

    public static int imageResId; // Variable para la imagen

    /**
     * Kept as strings because they go straight into setText.
     */
    public static String exerciseSeconds;
    public static String restSeconds;

    // Estructura para los eventos de los ejercicios
    public static String title01;
    /**
     * Slot n of the title, desc, gif and video fields together describes one exercise row. title01
     * is also the phrase spoken when the countdown finishes.
     */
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
     * Image strings from ExerciseImages, loaded by Glide and forwarded as the "gif" extra.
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

    /**
     * Keys from EncodedKeys, forwarded as the "video" extra.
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


    // ---------------------------------------------------------------------------------------
    // DIALOGO INFO
    // ---------------------------------------------------------------------------------------
    public class InfoDialog {

        /**
         * Everything happens in the constructor, so creating an InfoDialog is the whole call.
         * requestWindowFeature has to come before setContentView, because Android rejects window
         * features once content is set; setLayout follows the content so the width fills the
         * screen and the height wraps the content.
         */
        InfoDialog(Context mContext) {
            // Crear un nuevo Dialog
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key can close it as well as OK. No way of closing it clears
            // paused, so the countdown stays halted after the dialog is gone.
            dialog.setCancelable(true);

            // Hacer que el fondo del cuadro de diálogo sea transparente
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Establecer el contenido de la vista del cuadro de diálogo
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Añadir animación al cuadro de diálogo
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            // Posicionar el cuadro de diálogo en la parte inferior de la pantalla
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Configurar los TextViews con los valores correspondientes
            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(plansLabelRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineLabelRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descriptionRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachLabelRes);
            // Configurar el Button "OK" para cerrar el cuadro de diálogo
            Button okButton = dialog.findViewById(R.id.buttonOk);
            // Only dismisses the dialog; the countdown continues only when play is pressed.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Mostrar el cuadro de diálogo
            dialog.show();
        }
    }
}
