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

import app.exercise.pause18.ExercisePauseC;
import app.exercise.pause18.ExercisePauseOneFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent03.WEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Fragment de temporizador de exercício 12.
 * Apresenta um gif animado e o título do exercício.
 */
public class ExerciseTimerFragment12 extends Fragment {

    // ===== Dados do exercício (carregados do WEnt03) =====
    String title;         // Nome do exercício
    String description;   // Descrição detalhada
    String gifUrl;        // URL do gif demonstrativo
    String nextExerciseName; // Nome do próximo exercício (anunciado por voz)
    String videoUrl;      // URL do vídeo demonstrativo

    /**
     * Parsed from WEnt03.duration. It divides the tick values when computing progress, so it must
     * be positive or the progress step divides by zero.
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
     * This holds the last value seen by onTick, not the exact moment of the pause. It can be up to
     * one 100 ms interval stale, so a resumed timer may replay up to a tenth of a second.
     */
    private long remainingMillis = 0;     // Tempo restante — atualizado a cada tick para retomar corretamente após pausa

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Infla o layout deste fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);



        // ===== Lê os dados do exercício atual do WEnt03 =====
        title              = WEnt03.title12;
        description        = WEnt03.desc12;
        gifUrl             = WEnt03.gif12;
        nextExerciseName   = WEnt03.title13;
        videoUrl           = WEnt03.video12;
        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        // ===== Carrega o gif demonstrativo =====
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The gif loads asynchronously into the view. Starting and stopping the animation
        // elsewhere acts on whatever the loader has delivered so far.
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);


        // ===== Destaca o ícone deste exercício =====
        // Ajusta o tamanho do ícone para 100px de altura
        final String titleExtra = title;
        final String descriptionExtra = description;
        final String gifUrlExtra = gifUrl;
        final String videoUrlExtra = videoUrl;

        ImageView imageView112 = (ImageView) view.findViewById(R.id.ejer12);
        imageView112.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params12 = imageView112.getLayoutParams();
        // This only changes the LayoutParams object. No requestLayout or setLayoutParams call
        // follows here, so the new height takes effect on the next layout pass.
        params12.height = 100;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Para o gif
                // This click sets only paused, not navigating. The running timer cancels on its
                // next tick, and CONTINUAR can restart it from remainingMillis after the user
                // returns.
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
        // This must be assigned before any click or tick can run, because every listener and
        // onExerciseFinished read preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());


        // Duração do exercício em segundos
        durationSeconds = Integer.parseInt(WEnt03.exerciseSeconds);

        // Botão CONTINUAR — retoma o timer e o gif a partir de onde pausou
        ImageView btnContinuar12 = view.findViewById(R.id.continuar);
        btnContinuar12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation(); // Retoma o gif
                // Both flags are cleared before the new timer starts. Otherwise its first onTick
                // would see them set and cancel it at once.
                paused = false;                // Desfaz a pausa
                navigating = false;            // Desfaz o bloqueio de navegação
                // Cria um novo timer com o tempo que sobrou (lido do campo atualizado em cada tick)
                long continuarTotal = remainingMillis;
                // Each press starts another timer, cancelling the held one first. Otherwise timers
                // stop by cancelling themselves on a tick while paused or navigating is set.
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
                        // The remaining time is expressed as a percentage of the full duration.
                        // For example, with 30 s and 15000 ms left, 15000 / (30 * 10) = 50.
                        int progress = (int) (m / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = m; // Salva para qualquer futura pausa/retomada
                    }
                };
                timer.start();

                // The default is true, so voice prompts play until the "voz" setting is explicitly
                // turned off.
                if (preferences.getBoolean("voz", true) == true) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speechPlayer.speak(text);
                }
            }
        });

        // Botão PAUSA — para o timer e o gif sem perder o progresso
        ImageView btnPausa12 = view.findViewById(R.id.pausa);
        btnPausa12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation(); // Para o gif

                if (preferences.getBoolean("voz", true) == true) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechPlayer.speak(text);
                }
                // The flag is set last. The timer notices it only on its next tick, up to 100 ms
                // later.
                paused = true;
            }
        });

        // Botão esquerdo — anuncia o título e navega para a tela de pausa C
        ImageView btnLeft12 = (ImageView) view.findViewById(R.id.left);
        btnLeft12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // Para o timer
                // onFinish returns while either flag is set, and onTick cancels on them, so a
                // finishing timer does not call replaceFragment a second time.
                navigating = true; // Bloqueia qualquer replaceFragment vindo do timer em andamento

                if (preferences.getBoolean("voz", true) == true) {
                    String text = getResources().getString(R.string.pausa) + title;
                    speechPlayer.speak(text);
                }

                // The left button goes to ExercisePauseC. This screen's timer-finish and right
                // button both go to ExercisePauseOneFragment.
                replaceFragment(new ExercisePauseC());
            }
        });

        // Botão direito — anuncia o próximo exercício e navega para a tela de pausa seguinte
        ImageView btnRight12 = (ImageView) view.findViewById(R.id.right);
        btnRight12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // Para o timer
                navigating = true; // Bloqueia qualquer replaceFragment vindo do timer em andamento

                if (preferences.getBoolean("voz", true) == true) {
                    String text = getResources().getString(R.string.pausa) + nextExerciseName;
                    speechPlayer.speak(text);
                }
                replaceFragment(new ExercisePauseOneFragment());
            }
        });

        // Rotaciona a barra de progresso 180°
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar 180° makes it shrink from the opposite side as the remaining-time
        // progress falls.
        progressBar.setRotation(180f);

        timerText = (TextView) view.findViewById(R.id.timer);

        // Inicializa o motor de speech
        speechPlayer = new SpeechHelper();
        // speechPlayer is created after the listeners are attached. This works because clicks can
        // only arrive after onCreateView returns.
        speechPlayer.init(getActivity());

        // Inicia o timer com a duração completa
        long total = durationSeconds * 1000; // Converte segundos para milissegundos
        // The timer must start after progressBar and timerText are assigned, since the first
        // onTick uses both.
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
                    // cancel() here means onFinish never runs for this timer. A later resume
                    // therefore relies on CONTINUAR building a new one.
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
        // Progress is reset explicitly because the last tick usually leaves a small nonzero value.
        progressBar.setProgress(0); // Zera a barra

        // Toca o som de fim de exercício se estiver habilitado nas configurações

        boolean pi = preferences.getBoolean("pito", true);
        // "pito" also defaults to true, so the alert sound plays unless it is disabled.
        if (pi == true) {
            AlertSound.playAlert(getActivity());
        }
        boolean vo = preferences.getBoolean("voz", true);
        if (vo == true) {
            String text = getResources().getString(R.string.pausa) + nextExerciseName;
            speechPlayer.speak(text);
        }
        // Navega para a tela de pausa entre exercícios
        replaceFragment(new ExercisePauseOneFragment());
    }

    /**
     * Substitui o fragmento atual pelo fragmento informado no container principal
     */
    public void replaceFragment(Fragment fragment) {
        // getFragmentManager() returns the manager that added this fragment. The replace targets
        // R.id.content_main in that same host.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume only restarts the gif, not the timer. After a pause, the countdown stays
        // stopped until CONTINUAR is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Para o gif e pausa o timer
        gifImageView.stopAnimation();
        // The countdown is stopped through the flag so it halts on its next tick. remainingMillis
        // keeps the value that resuming needs.
        paused = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Para o gif ao parar o fragment
        gifImageView.stopAnimation();
    }

}
