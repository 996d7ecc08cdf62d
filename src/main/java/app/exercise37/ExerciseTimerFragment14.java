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

import app.exercise.pause18.ExercisePauseThreeFragment;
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
 * Fragment de temporizador de exercício 14.
 * Apresenta um gif animado e o título do exercício.
 */
public class ExerciseTimerFragment14 extends Fragment {

    // ===== Dados do exercício (carregados do WEnt03) =====
    String title;         // Nome do exercício
    String description;   // Descrição detalhada
    String gifUrl;        // URL do gif demonstrativo
    String nextExerciseName; // Nome do próximo exercício (anunciado por voz)
    String videoUrl;      // URL do vídeo demonstrativo

    /**
     * Taken from WEnt03.duration. The progress formula divides by durationSeconds * 10, so zero is
     * not a usable value.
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
     * This is updated only on ticks, so it can lag the actual pause by up to one 100 ms interval.
     */
    private long remainingMillis = 0;     // Tempo restante — atualizado a cada tick para retomar corretamente após pausa

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Infla o layout deste fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);



        // ===== Lê os dados do exercício atual do WEnt03 =====
        title              = WEnt03.title14;
        description        = WEnt03.desc14;
        gifUrl             = WEnt03.gif14;
        nextExerciseName   = WEnt03.title15;
        videoUrl           = WEnt03.video14;
        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        // ===== Carrega o gif demonstrativo =====
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The load completes asynchronously. Animation start and stop calls act on whatever has
        // been loaded at that moment.
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);


        // ===== Destaca o ícone deste exercício =====
        // Ajusta o tamanho do ícone para 100px de altura
        final String titleExtra = title;
        final String descriptionExtra = description;
        final String gifUrlExtra = gifUrl;
        final String videoUrlExtra = videoUrl;

        ImageView imageView114 = (ImageView) view.findViewById(R.id.ejer14);
        imageView114.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params14 = imageView114.getLayoutParams();
        // This mutates the existing LayoutParams. The height applies on the next layout pass.
        params14.height = 100;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Para o gif
                // Setting only paused leaves resuming possible through CONTINUAR with the saved
                // remainingMillis.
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
        // This must be set before any click or tick runs, because all of them read preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());


        // Duração do exercício em segundos
        durationSeconds = Integer.parseInt(WEnt03.exerciseSeconds);

        // Botão CONTINUAR — retoma o timer e o gif a partir de onde pausou
        ImageView btnContinuar14 = view.findViewById(R.id.continuar);
        btnContinuar14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation(); // Retoma o gif
                paused = false;                // Desfaz a pausa
                // Clearing both flags first keeps the new timer's first tick from cancelling it.
                navigating = false;            // Desfaz o bloqueio de navegação
                // Cria um novo timer com o tempo que sobrou (lido do campo atualizado em cada tick)
                long continuarTotal = remainingMillis;
                // Each press cancels the held timer and adds a new one. Otherwise a timer stops by
                // cancelling itself on a tick while a flag is set.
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
                        // The result is the remaining share of the duration in percent. For
                        // example, with 60 s and 30000 ms left, 30000 / (60 * 10) = 50.
                        int progress = (int) (m / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = m; // Salva para qualquer futura pausa/retomada
                    }
                };
                timer.start();

                // "voz" defaults to true, so announcements play until the setting is turned off.
                if (preferences.getBoolean("voz", true) == true) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speechPlayer.speak(text);
                }
            }
        });

        // Botão PAUSA — para o timer e o gif sem perder o progresso
        ImageView btnPausa14 = view.findViewById(R.id.pausa);
        btnPausa14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation(); // Para o gif

                if (preferences.getBoolean("voz", true) == true) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechPlayer.speak(text);
                }
                // The timer notices this flag on its next tick, at most 100 ms later.
                paused = true;
            }
        });

        // Botão esquerdo — anuncia o título e navega para a tela de pausa anterior
        ImageView btnLeft14 = (ImageView) view.findViewById(R.id.left);
        btnLeft14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // Para o timer
                // onFinish returns while either flag is set, and onTick cancels on them, which
                // prevents a second replaceFragment.
                navigating = true; // Bloqueia qualquer replaceFragment vindo do timer em andamento

                if (preferences.getBoolean("voz", true) == true) {
                    String text = getResources().getString(R.string.pausa) + title;
                    speechPlayer.speak(text);
                }

                // The left button goes to ExercisePauseTwoFragment. Finishing and the right button
                // go to ExercisePauseThreeFragment.
                replaceFragment(new ExercisePauseTwoFragment());
            }
        });

        // Botão direito — anuncia o próximo exercício e navega para a tela de pausa seguinte
        ImageView btnRight14 = (ImageView) view.findViewById(R.id.right);
        btnRight14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // Para o timer
                navigating = true; // Bloqueia qualquer replaceFragment vindo do timer em andamento

                if (preferences.getBoolean("voz", true) == true) {
                    String text = getResources().getString(R.string.pausa) + nextExerciseName;
                    speechPlayer.speak(text);
                }
                replaceFragment(new ExercisePauseThreeFragment());
            }
        });

        // Rotaciona a barra de progresso 180°
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180° rotation makes the decreasing progress shrink from the opposite side.
        progressBar.setRotation(180f);

        timerText = (TextView) view.findViewById(R.id.timer);

        // Inicializa o motor de speech
        speechPlayer = new SpeechHelper();
        // This is created after the listeners are attached, which works because clicks only arrive
        // once the view is displayed.
        speechPlayer.init(getActivity());

        // Inicia o timer com a duração completa
        long total = durationSeconds * 1000; // Converte segundos para milissegundos
        // progressBar and timerText are assigned above, and they must be, because the first onTick
        // uses both.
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
                    // After cancel() this timer's onFinish never runs. A resume needs CONTINUAR to
                    // create a new timer.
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
        // The bar is reset explicitly, since the last tick usually leaves a small nonzero
        // percentage.
        progressBar.setProgress(0); // Zera a barra

        // Toca o som de fim de exercício se estiver habilitado nas configurações

        boolean pi = preferences.getBoolean("pito", true);
        // "pito" defaults to true, so the alert plays unless it is disabled.
        if (pi == true) {
            AlertSound.playAlert(getActivity());
        }
        boolean vo = preferences.getBoolean("voz", true);
        if (vo == true) {
            String text = getResources().getString(R.string.pausa) + nextExerciseName;
            speechPlayer.speak(text);
        }
        // Navega para a tela de pausa entre exercícios
        replaceFragment(new ExercisePauseThreeFragment());
    }

    /**
     * Substitui o fragmento atual pelo fragmento informado no container principal
     */
    public void replaceFragment(Fragment fragment) {
        // The replace is committed through the manager that owns this fragment, targeting
        // R.id.content_main.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the gif restarts. The countdown stays stopped after onPause until CONTINUAR is
        // pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Para o gif e pausa o timer
        gifImageView.stopAnimation();
        // The countdown stops at its next tick, and remainingMillis keeps the time needed to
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
