package app.exercise8;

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

import app.exercise.pause3.Exercise10PauseFragment;
import app.exercise.pause3.Exercise11PauseFragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent01.PainEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExerciseFragmentTwo extends Fragment {
    private int durationInSeconds;
    private TextView timerTextView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;

    private SharedPreferences preferences;
    private SpeechHelper textToSpeech = null;

    private boolean isPaused = false;
    private TickCountdownTimer timer;
    private boolean nextPressed = false;
    private long remainingTime = 0;

    String titulo, desc, gif, video, nombre_vos;

    private void timerFin() {
        progressBar.setProgress(0);

        if(preferences.getBoolean("pito",true)){
            AlertSound.playAlert(getContext());
        }
        if(preferences.getBoolean("voz",true)) {
            String txt = getResources().getString(R.string.pausa);
            String fin = txt + nombre_vos;
            textToSpeech.speak(fin);
        }

        // Cambiar de fragmento
        replaceFragment(new Exercise11PauseFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        titulo = PainEnt01.title10;
        desc = PainEnt01.desc10;
        gif = PainEnt01.gif10;
        video = PainEnt01.video10;
        nombre_vos = PainEnt01.title11;

        TextView titleText = root.findViewById(R.id.titulo);
        titleText.setText(titulo);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        final  String tit = titulo;
        final String des = desc;
        final String ggif = gif;
        final String vid = video;

        ImageView ejer = root.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;
        LinearLayout inf = root.findViewById(R.id.info);
        inf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Put values into the intent
                intent.putExtra("titulo", tit);
                intent.putExtra("desc", des);
                intent.putExtra("gif", ggif);
                intent.putExtra("video", vid);

                // Start the activity
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        durationInSeconds = Integer.parseInt(PainEnt01.secsEx);

        ImageView imagen = root.findViewById(R.id.continuar);
        imagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                nextPressed = false;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onFinish() {
                        if (isPaused || nextPressed) {
                            return;
                        }
                        timerFin();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !nextPressed) {
                            timerTextView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (durationInSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingTime = millisUntilFinished;
                        } else {
                            cancel(); // Detener el temporizador si está en pausa
                        }
                    }
                };
                timer.start();
                if(preferences.getBoolean("voz",true)) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    textToSpeech.speak(txt);
                }
            }
        });

        ImageView imagen2 = root.findViewById(R.id.pausa);
        imagen2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(preferences.getBoolean("voz",true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    textToSpeech.speak(txt);
                }
                isPaused = true;
            }
        });

        ImageView imagen3 = root.findViewById(R.id.left);
        imagen3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                nextPressed = true;

                if(preferences.getBoolean("voz",true)) {
                    String txt = getResources().getString(R.string.pausa);
                    String fin = txt + titulo;
                    textToSpeech.speak(fin);
                }

                // Cambiar de fragmento
                replaceFragment(new Exercise10PauseFragment());

            }
        });

        ImageView imagen4 = root.findViewById(R.id.right);
        imagen4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                nextPressed = true;

                if(preferences.getBoolean("voz",true)) {
                    String txt = getResources().getString(R.string.pausa);
                    String fin = txt + nombre_vos;
                    textToSpeech.speak(fin);
                }

                // Cambiar de fragmento

                replaceFragment(new Exercise11PauseFragment());

            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerTextView = root.findViewById(R.id.timer);

        // Inicializar el objeto TextToSpeech
        textToSpeech = new SpeechHelper();
        textToSpeech.init(getContext());


        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationInSeconds * 1000, 100) {
            @Override
            public void onFinish() {
                if (isPaused || nextPressed) {
                    return;
                }
                timerFin();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !nextPressed) {
                    timerTextView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationInSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingTime = millisUntilFinished;
                } else {
                    cancel(); // Detener el temporizador si está en pausa
                }
            }
        };
        timer.start();

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar el GifImageView
        gifImageView.stopAnimation();
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanudar el GifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausar el GifImageView
        gifImageView.stopAnimation();
    }
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
