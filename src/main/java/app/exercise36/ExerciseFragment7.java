package app.exercise36;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.pause13.PauseExerciseFragment2;
import app.pause13.PauseFragment4;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Plays one exercise of the 28-day plan stored under "EstPlan5": a GIF, a countdown, and controls
 * to pause, resume, skip or open the detail screen.
 */
public class ExerciseFragment7 extends Fragment {

    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    private int durationSeconds;
    private SharedPreferences prefs;
    /**
     * Static, so every instance shares the last loaded duration.
     */
    public static String duration;
    String title, gifUrl, videoUrl, voiceText, description;
    private SpeechHelper tts = null;

    /**
     * Timers are never cancelled directly. They watch these flags and cancel themselves on their
     * next tick.
     */
    private boolean paused = false;
    private boolean skipping = false;
    /**
     * Last time left, saved on every tick, so a resumed timer continues from where the old one
     * stopped. It starts at 0, so it only holds a useful value after the first tick.
     */
    private long remainingMillis = 0L;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Each "diaNN" flag marks a day as active. dia01 defaults to true, so day 1 is shown until
        // the stored flags say otherwise.
        SharedPreferences preferences = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);
        final boolean[] dic1 = {preferences.getBoolean("dia01", true)};
        final boolean[] dic2 = {preferences.getBoolean("dia02", false)};
        final boolean[] dic3 = {preferences.getBoolean("dia03", false)};
        final boolean[] dic4 = {preferences.getBoolean("dia04", false)};
        final boolean[] dic5 = {preferences.getBoolean("dia05", false)};
        final boolean[] dic6 = {preferences.getBoolean("dia06", false)};
        final boolean[] dic7 = {preferences.getBoolean("dia07", false)};
        final boolean[] dic8 = {preferences.getBoolean("dia08", false)};
        final boolean[] dic9 = {preferences.getBoolean("dia09", false)};
        final boolean[] dic10 = {preferences.getBoolean("dia10", false)};
        final boolean[] dic11 = {preferences.getBoolean("dia11", false)};
        final boolean[] dic12 = {preferences.getBoolean("dia12", false)};
        final boolean[] dic13 = {preferences.getBoolean("dia13", false)};
        final boolean[] dic14 = {preferences.getBoolean("dia14", false)};
        final boolean[] dic15 = {preferences.getBoolean("dia15", false)};
        final boolean[] dic16 = {preferences.getBoolean("dia16", false)};
        final boolean[] dic17 = {preferences.getBoolean("dia17", false)};
        final boolean[] dic18 = {preferences.getBoolean("dia18", false)};
        final boolean[] dic19 = {preferences.getBoolean("dia19", false)};
        final boolean[] dic20 = {preferences.getBoolean("dia20", false)};
        final boolean[] dic21 = {preferences.getBoolean("dia21", false)};
        final boolean[] dic22 = {preferences.getBoolean("dia22", false)};
        final boolean[] dic23 = {preferences.getBoolean("dia23", false)};
        final boolean[] dic24 = {preferences.getBoolean("dia24", false)};
        final boolean[] dic25 = {preferences.getBoolean("dia25", false)};
        final boolean[] dic26 = {preferences.getBoolean("dia26", false)};
        final boolean[] dic27 = {preferences.getBoolean("dia27", false)};
        final boolean[] dic28 = {preferences.getBoolean("dia28", false)};


        // The first true flag wins in day order. If several are true, the lowest day is used. If
        // none is true, every field stays null and parsing the duration below will throw.
        if (dic1[0]) {
            title = Dia01.title;  description=Dia01.description; gifUrl = Dia01.gifUrl; videoUrl=Dia01.videoUrl; voiceText= Dia01.voiceText; duration = Dia01.duration;
        }  else if (dic2[0]) {
            title = Dia02.title;  description=Dia02.description; gifUrl = Dia02.gifUrl; videoUrl=Dia02.videoUrl; voiceText= Dia02.voiceText; duration = Dia02.duration;
        }  else if (dic3[0]) {
            title = Dia03.title;  description=Dia03.description; gifUrl = Dia03.gifUrl; videoUrl=Dia03.videoUrl; voiceText= Dia03.voiceText; duration = Dia03.duration;
        }  else if (dic4[0]) {
            title = Dia04.title;  description=Dia04.description; gifUrl = Dia04.gifUrl; videoUrl=Dia04.videoUrl; voiceText= Dia04.voiceText; duration = Dia04.duration;
        }   else if (dic5[0]) {
            title = Dia05.title;  description=Dia05.description; gifUrl = Dia05.gifUrl; videoUrl=Dia05.videoUrl; voiceText= Dia05.voiceText; duration = Dia05.duration;
        }  else if (dic6[0]) {
            title = Dia06.title;  description=Dia06.description; gifUrl = Dia06.gifUrl; videoUrl=Dia06.videoUrl; voiceText= Dia06.voiceText; duration = Dia06.duration;
        }  else if (dic7[0]) {
            title = Dia07.title;  description=Dia07.description; gifUrl = Dia07.gifUrl; videoUrl=Dia07.videoUrl; voiceText= Dia07.voiceText; duration = Dia07.duration;
        }  else if (dic8[0]) {
            title = Dia08.title;  description=Dia08.description; gifUrl = Dia08.gifUrl; videoUrl=Dia08.videoUrl; voiceText= Dia08.voiceText; duration = Dia08.duration;
        }  else if (dic9[0]) {
            title = Dia09.title;  description=Dia09.description; gifUrl = Dia09.gifUrl; videoUrl=Dia09.videoUrl; voiceText= Dia09.voiceText; duration = Dia09.duration;
        }  else if (dic10[0]) {
            title = Dia10.title;  description=Dia10.description; gifUrl = Dia10.gifUrl; videoUrl=Dia10.videoUrl; voiceText= Dia10.voiceText; duration = Dia10.duration;
        }  else if (dic11[0]) {
            title = Dia11.title;  description=Dia11.description; gifUrl = Dia11.gifUrl; videoUrl=Dia11.videoUrl; voiceText= Dia11.voiceText; duration = Dia11.duration;
        }  else if (dic12[0]) {
            title = Dia12.title;  description=Dia12.description; gifUrl = Dia12.gifUrl; videoUrl=Dia12.videoUrl; voiceText= Dia12.voiceText; duration = Dia12.duration;
        } else if (dic13[0]) {
            title = Dia13.title;  description=Dia13.description; gifUrl = Dia13.gifUrl; videoUrl=Dia13.videoUrl; voiceText= Dia13.voiceText; duration = Dia13.duration;
        } else if (dic14[0]) {
            title = Dia14.title;  description=Dia14.description; gifUrl = Dia14.gifUrl; videoUrl=Dia14.videoUrl; voiceText= Dia14.voiceText; duration = Dia14.duration;
        } else if (dic15[0]) {
            title = Dia15.title;  description=Dia15.description; gifUrl = Dia15.gifUrl; videoUrl=Dia15.videoUrl; voiceText= Dia15.voiceText; duration = Dia15.duration;
        } else if (dic16[0]) {
            title = Dia16.title;  description=Dia16.description; gifUrl = Dia16.gifUrl; videoUrl=Dia16.videoUrl; voiceText= Dia16.voiceText; duration = Dia16.duration;
        } else if (dic17[0]) {
            title = Dia17.title;  description=Dia17.description; gifUrl = Dia17.gifUrl; videoUrl=Dia17.videoUrl; voiceText= Dia17.voiceText; duration = Dia17.duration;
        } else if (dic18[0]) {
            title = Dia18.title;  description=Dia18.description; gifUrl = Dia18.gifUrl; videoUrl=Dia18.videoUrl; voiceText= Dia18.voiceText; duration = Dia18.duration;
        } else if (dic19[0]) {
            title = Dia19.title;  description=Dia19.description; gifUrl = Dia19.gifUrl; videoUrl=Dia19.videoUrl; voiceText= Dia19.voiceText; duration = Dia19.duration;
        } else if (dic20[0]) {
            title = Dia20.title;  description=Dia20.description; gifUrl = Dia20.gifUrl; videoUrl=Dia20.videoUrl; voiceText= Dia20.voiceText; duration = Dia20.duration;
        } else if (dic21[0]) {
            title = Dia21.title;  description=Dia21.description; gifUrl = Dia21.gifUrl; videoUrl=Dia21.videoUrl; voiceText= Dia21.voiceText; duration = Dia21.duration;
        } else if (dic22[0]) {
            title = Dia22.title;  description=Dia22.description; gifUrl = Dia22.gifUrl; videoUrl=Dia22.videoUrl; voiceText= Dia22.voiceText; duration = Dia22.duration;
        } else if (dic23[0]) {
            title = Dia23.title;  description=Dia23.description; gifUrl = Dia23.gifUrl; videoUrl=Dia23.videoUrl; voiceText= Dia23.voiceText; duration = Dia23.duration;
        } else if (dic24[0]) {
            title = Dia24.title;  description=Dia24.description; gifUrl = Dia24.gifUrl; videoUrl=Dia24.videoUrl; voiceText= Dia24.voiceText; duration = Dia24.duration;
        } else if (dic25[0]) {
            title = Dia25.title;  description=Dia25.description; gifUrl = Dia25.gifUrl; videoUrl=Dia25.videoUrl; voiceText= Dia25.voiceText; duration = Dia25.duration;
        } else if (dic26[0]) {
            title = Dia26.title;  description=Dia26.description; gifUrl = Dia26.gifUrl; videoUrl=Dia26.videoUrl; voiceText= Dia26.voiceText; duration = Dia26.duration;
        } else if (dic27[0]) {
            title = Dia27.title;  description=Dia27.description; gifUrl = Dia27.gifUrl; videoUrl=Dia27.videoUrl; voiceText= Dia27.voiceText; duration = Dia27.duration;
        } else if (dic28[0]) {
            title = Dia28.title;  description=Dia28.description; gifUrl = Dia28.gifUrl; videoUrl=Dia28.videoUrl; voiceText= Dia28.voiceText; duration = Dia28.duration;
        }

        TextView tituloEjer = view.findViewById(R.id.titulo);
        tituloEjer.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

// Mostrar el GIF
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies let the click listener capture the values chosen above.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        ImageView ejeImg = view.findViewById(R.id.ejer5);
        ejeImg.setImageResource(R.drawable.ic_tool_8);
        // A fixed height in pixels, so the icon's size changes with screen density.
        ejeImg.getLayoutParams().height = 100; // altura fija en px

// Listener de info en onCreateView
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener GIF al abrir detalle
                gifView.stopAnimation();
                // Setting paused stops the running timer on its next tick, so it does not finish
                // while the detail screen is open.
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });

        // Settings "voz" (speech) and "pito" (beep) are read from the default preferences, not
        // from "EstPlan5".
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String durationFromPrefs = duration;
        // duration must be a whole number of seconds, or this throws NumberFormatException. It
        // must also be above zero, because the progress math divides by durationSeconds * 10.
        durationSeconds = Integer.parseInt(durationFromPrefs);

        ImageView button = view.findViewById(R.id.continuar);
        button.setOnClickListener(new View.OnClickListener() {



            // Resuming starts a new timer for remainingMillis, since the old one has already
            // cancelled itself. Both flags are cleared first, or the new timer would cancel on its
            // first tick.
            @Override
            public void onClick(View view) {
                // Reanudar GIF
                gifView.startAnimation();

                // Configurar paused y skipping para que la cuenta vuelva a correr
                paused = false;
                skipping = false;

                new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same stop check as the first timer. A timer that resumes several times
                        // still saves its progress to remainingMillis.
                        if (paused || skipping) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Gives a percentage on the bar's scale. For example, with 30 s and 15000
                        // ms left, 15000 / 300 = 50.
                        progressBar.setProgress((int) (millisUntilFinished / (durationSeconds * 10)));
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        finishExercise();
                    }
                }.start();

                // Leer voz "Weiter" si está activada
                if (prefs.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    // tts is created further down in onCreateView. Clicks arrive only after that
                    // method returns, so it is set by then.
                    tts.speak(weiter);
                }
            }
        });



        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pausar GIF aquí mismo
                gifView.stopAnimation();

                if  (prefs.getBoolean("voz", true)) {
                    String pauseMsg = getResources().getString(R.string.sn_pause);
                    tts.speak(pauseMsg);
                }


                // Pause only sets the flag. The timer stops at its next tick, up to 100 ms later,
                // and remainingMillis keeps the value from that tick.
                paused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // skipping also blocks a timer until the next resume clears it. Both skip buttons
                // set it before they replace this fragment.
                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The left button announces this exercise's title, while the right button and
                    // the normal finish announce voiceText.
                    tts.speak(pausa + title);
                }
                PauseFragment4 fragment4 = new PauseFragment4();
                showFragment(fragment4);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    tts.speak(pausa + voiceText);
                }

                // Skipping forward leads to the same fragment as a normal finish.
                PauseExerciseFragment2 fragment2 = new PauseExerciseFragment2();
                showFragment(fragment2);
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so a falling progress value appears to empty from the
        // other side.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        tts = new SpeechHelper();
        tts.init(getContext());

        // For example, 30 s gives 30000 ms, counted down in 100 ms ticks.
        int durationMillis = durationSeconds * 1000;

        // The first timer starts right away. Later runs come from the resume button and use
        // remainingMillis instead.
        new TickCountdownTimer(durationMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || skipping) {
                    cancel();
                    return;
                }
                // Integer division rounds the seconds down. With 2999 ms left, it shows 2.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                progressBar.setProgress((int) (millisUntilFinished / (durationSeconds * 10)));
                remainingMillis = millisUntilFinished; // guarda el tiempo restante
            }

            @Override
            public void onFinish() {
                finishExercise();
            }
        }.start();

        return view;

    }

    /**
     * Called only from a timer's onFinish. A timer stopped by paused or skipping cancels before
     * this point, so a pause or skip does not lead here.
     */
    private void finishExercise() {
        // Sets the bar to 0 itself, because the last tick may still have left a small value.
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            tts.speak(pausa + voiceText);
        }

        PauseExerciseFragment2 fragment2 = new PauseExerciseFragment2();
        showFragment(fragment2);
    }


    @Override
    public void onPause() {
        super.onPause();

        // Pausar GIF
        gifView.stopAnimation();

        // Only stops the timer. The fragment does not restart it itself, so the countdown
        // continues only after the resume button.
        paused = true; // así el Timer se mata
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The timer stays stopped until resume is pressed.
        gifView.startAnimation();  // Reanuda el GIF correctamente
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener GIF
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever is shown in content_main with the given fragment. This fragment is not
     * kept after the swap.
     */
    public void showFragment(Fragment fragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
