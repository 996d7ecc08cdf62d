package app.exercise37;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.pause18.ExercisePauseOneFragment;
import app.exercise.pause18.ExercisePauseTwoFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent03.WEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Fragment de temporizador de exercício 13.
 * Apresenta um gif animado e o título do exercício.
 */
public class ExerciseTimerFragment13 extends Fragment {

    // ===== Dados do exercício (carregados do WEnt03) =====
    String title;         // Nome do exercício
    String description;   // Descrição detalhada
    String gifUrl;        // URL do gif demonstrativo
    String nextExerciseName; // Nome do próximo exercício (anunciado por voz)
    String videoUrl;      // URL do vídeo demonstrativo

    /**
     * Read from the shared WEnt03.duration. Each progress calculation divides by durationSeconds *
     * 10, so it has to be greater than zero.
     */
    private int durationSeconds;   // Duração do exercício em segundos

    // ===== Views da interface =====
    private TextView timerText;           // Exibe os segundos restantes
    private ProgressBar progressBar;      // Barra de progresso do exercício
    private GifImageView gifImageView;    // Exibe o gif do exercício
    private SharedPreferences preferences;

    // Motor de speech para avisos por voz
    private SpeechHelper speechPlayer = null;

    // ===== Flags de controle de estado =====
    private boolean paused = false;       // true quando o exercício está pausado
    private TickCountdownTimer timer;
    private boolean navigating = false;   // true quando o usuário navegou para outro exercício — evita conflito no callback
    /**
     * This is the last value written by onTick. Because ticks arrive every 100 ms, it may trail
     * the real pause moment by up to that much.
     */
    private long remainingMillis = 0;     // Tempo restante — atualizado a cada tick para retomar corretamente após pausa

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Infla o layout deste fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);



        // ===== Lê os dados do exercício atual do WEnt03 =====
        title              = WEnt03.title13;
        description        = WEnt03.desc13;
        gifUrl             = WEnt03.gif13;
        nextExerciseName   = WEnt03.title14;
        videoUrl           = WEnt03.video13;
        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        // ===== Carrega o gif demonstrativo =====
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The gif arrives asynchronously. startAnimation/stopAnimation calls affect only what has
        // been loaded into the view by then.
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);


        // ===== Destaca o ícone deste exercício =====
        // Ajusta o tamanho do ícone para 100px de altura
        final String titleExtra = title;
        final String descriptionExtra = description;
        final String gifUrlExtra = gifUrl;
        final String videoUrlExtra = videoUrl;

        ImageView imageView113 = (ImageView) view.findViewById(R.id.ejer13);
        imageView113.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params13 = imageView113.getLayoutParams();
        // Only the existing LayoutParams object is mutated. The new height applies at the next
        // layout pass.
        params13.height = 100;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Para o gif
                // Only paused is set, not navigating. CONTINUAR can therefore restart the
                // countdown from remainingMillis when the user comes back.
                paused = true;                 // Para o timer

                // Navega para a tela de detalhes do exercício
                Intent i = new Intent(getActivity(), DetailActCls.class);
                i.putExtra("titulo", titleExtra);
                i.putExtra("desc", descriptionExtra);
                i.putExtra("gif", gifUrlExtra);
                i.putExtra("video", videoUrlExtra);
                startActivity(i);
            }
        });
        // This has to be assigned before any listener or the timer can fire, because all of them
        // read preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());


        // Duração do exercício em segundos
        durationSeconds = Integer.parseInt(WEnt03.exerciseSeconds);

        // Botão CONTINUAR — retoma o timer e o gif a partir de onde pausou
        ImageView btnContinuar13 = view.findViewById(R.id.continuar);
        btnContinuar13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation(); // Retoma o gif
                paused = false;                // Desfaz a pausa
                // The flags are cleared before the new timer is created, so its first tick does
                // not cancel it.
                navigating = false;            // Desfaz o bloqueio de navegação
                // Cria um novo timer com o tempo que sobrou (lido do campo atualizado em cada tick)
                long continuarTotal = remainingMillis;
                // Each CONTINUAR press cancels the held timer and starts a separate one. Otherwise
                // older ones end by cancelling on a tick that sees a flag set.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(continuarTotal, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        onExerciseFinished(); // Finaliza normalmente quando o tempo acaba
                    }

                    @Override
                    public void onTick(long m) {
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(m / 1000));
                        // The result is the remaining percentage of the full duration. For
                        // example, with 45 s and 9000 ms left, 9000 / (45 * 10) = 20.
                        int progress = (int) (m / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = m; // Salva para qualquer futura pausa/retomada
                    }
                };
                timer.start();

                // "voz" defaults to true, so spoken prompts are on unless the setting is disabled.
                if (preferences.getBoolean("voz", true) == true) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speechPlayer.speak(text);
                }
            }
        });

        // Botão PAUSA — para o timer e o gif sem perder o progresso
        ImageView btnPausa13 = view.findViewById(R.id.pausa);
        btnPausa13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation(); // Para o gif

                if (preferences.getBoolean("voz", true) == true) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechPlayer.speak(text);
                }
                // The running timer sees this flag only on its next tick, up to 100 ms later.
                paused = true;
            }
        });

        // Botão esquerdo — anuncia o título e navega para a tela de pausa anterior
        ImageView btnLeft13 = (ImageView) view.findViewById(R.id.left);
        btnLeft13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // Para o timer
                // onFinish returns while either flag is set, and onTick cancels on them, so a late
                // finish does not trigger a second navigation.
                navigating = true; // Bloqueia qualquer replaceFragment vindo do timer em andamento

                if (preferences.getBoolean("voz", true) == true) {
                    String text = getResources().getString(R.string.pausa) + title;
                    speechPlayer.speak(text);
                }

                // The left button returns to ExercisePauseOneFragment. Finishing and the right
                // button go to ExercisePauseTwoFragment.
                replaceFragment(new ExercisePauseOneFragment());
            }
        });

        // Botão direito — anuncia o próximo exercício e navega para a tela de pausa seguinte
        ImageView btnRight13 = (ImageView) view.findViewById(R.id.right);
        btnRight13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // Para o timer
                navigating = true; // Bloqueia qualquer replaceFragment vindo do timer em andamento

                if (preferences.getBoolean("voz", true) == true) {
                    String text = getResources().getString(R.string.pausa) + nextExerciseName;
                    speechPlayer.speak(text);
                }
                replaceFragment(new ExercisePauseTwoFragment());
            }
        });

        // Rotaciona a barra de progresso 180°
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180° rotation mirrors the bar, so the falling progress drains from the other side.
        progressBar.setRotation(180f);

        timerText = (TextView) view.findViewById(R.id.timer);

        // Inicializa o motor de speech
        speechPlayer = new SpeechHelper();
        // Creating the speech helper after the listeners are attached works because clicks only
        // arrive once the view is shown.
        speechPlayer.init(getActivity());

        // Inicia o timer com a duração completa
        long total = durationSeconds * 1000; // Converte segundos para milissegundos
        // progressBar and timerText are assigned above, and the first onTick needs both.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(total, 100) {
            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                onExerciseFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    // After cancel() this timer never calls onFinish. Resuming depends entirely on
                    // CONTINUAR starting a new timer.
                    cancel(); // Para o timer sem chamar onFinish (evita conflito com replaceFragment)
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished; // Atualiza constantemente para capturar o tempo antes de qualquer pausa
            }
        };
        timer.start();


        return view;
    }

    /**
     * Chamado ao concluir o exercício — zera a barra, toca o alerta e navega para a tela de pausa
     */
    private void onExerciseFinished() {
        // An explicit zero is needed because the final tick typically leaves a small positive
        // value.
        progressBar.setProgress(0); // Zera a barra

        // Toca o som de fim de exercício se estiver habilitado nas configurações

        boolean pi = preferences.getBoolean("pito", true);
        // "pito" defaults to true, so the alert plays unless turned off.
        if (pi == true) {
            AlertSound.playAlert(getActivity());
        }
        boolean vo = preferences.getBoolean("voz", true);
        if (vo == true) {
            String text = getResources().getString(R.string.pausa) + nextExerciseName;
            speechPlayer.speak(text);
        }
        // Navega para a tela de pausa entre exercícios
        replaceFragment(new ExercisePauseTwoFragment());
    }

    /**
     * Substitui o fragmento atual pelo fragmento informado no container principal
     */
    public void replaceFragment(Fragment fragment) {
        // The transaction uses the manager that owns this fragment and swaps the content of
        // R.id.content_main.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the gif restarts here. The countdown stays stopped after onPause until CONTINUAR is
        // pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Para o gif e pausa o timer
        gifImageView.stopAnimation();
        // This halts the countdown on its next tick while keeping remainingMillis for a later
        // resume.
        paused = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Para o gif ao parar o fragment
        gifImageView.stopAnimation();
    }

}
