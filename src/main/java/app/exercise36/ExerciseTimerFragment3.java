/*
 * Runs one timed exercise of the Plan5 routine. It reads which day is active from the "EstPlan5"
 * preferences and copies that day's title, description, gif, video, spoken text and second count.
 * It then counts that many seconds down on a text view and a rotated progress bar. Button handlers
 * and lifecycle callbacks share two flags, paused and navigating, and only set them; the running
 * timer reads them and cancels itself on its next tick. When the count ends, or the user moves
 * left or right, the fragment optionally speaks and then swaps itself for a pause fragment through
 * replaceFragment.
 */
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import app.pause13.PauseExerciseFragment;
import app.pause13.PauseFragment4;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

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

// Семейство Plan5
public class ExerciseTimerFragment3 extends Fragment {
    /**
     * Exercise length in whole seconds, parsed once in onCreateView. It sets the first timer's
     * length and is also the divisor in every progress calculation, including resumed timers, so
     * progress stays relative to the full exercise and not to the remaining part.
     */
    private int seconds;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * navigating stays true after leaving for a pause screen, so a timer that is still ticking stops
     * instead of updating views that are being replaced.
     */
    private boolean navigating; // true после перехода на другой экран, останавливает таймер
    /**
     * Its animation is started and stopped by the lifecycle callbacks and by the info, pause and
     * resume buttons, independently of the timer.
     */
    private GifImageView gifView;
    /**
     * Default preferences. "voz" (voice) and "pito" (alert sound) are read with default true, so
     * both stay on unless false was stored.
     */
    private SharedPreferences prefs;
    /**
     * Stays null until onCreateView creates and initialises it, before any click handler or timer
     * can run.
     */
    private SpeechHelper speaker = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause; cleared only by the resume
     * button. While it is true, the next tick cancels the timer and onFinish does nothing.
     */
    private boolean paused = false;
    /**
     * The single timer this fragment tracks. Each place that creates a new one cancels the
     * previous one first.
     */
    private TickCountdownTimer timer;
    /**
     * The last timeLeft in milliseconds, written only by ticks that ran while not paused, so it
     * holds the position reached before a pause. Stays 0 until the first such tick.
     */
    private long remainingMillis = 0;
    /**
     * Content of the selected day, filled by the if-else chain in onCreateView. These stay null if
     * no day flag is true.
     */
    String title, desc, gif, video, speech;
    /**
     * Static, so it is shared by every instance and outlives this fragment. It stores the last
     * chosen second count as a string and is the fallback when no day flag is set on a later
     * creation.
     */
    public static String time1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Day flags are stored as booleans under "dia01" to "dia28" in the private preferences
        // file "EstPlan5".
        SharedPreferences sharedP = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);

        // Only dia01 has a true default, so a missing key selects day 1. That also makes day 1 win
        // over any later day whose flag is true, unless dia01 was stored as false.
        final boolean day1 = sharedP.getBoolean("dia01", true); // по умолчанию первый день
        final boolean day2 = sharedP.getBoolean("dia02", false);
        final boolean day3 = sharedP.getBoolean("dia03", false);
        final boolean day4 = sharedP.getBoolean("dia04", false);
        final boolean day5 = sharedP.getBoolean("dia05", false);
        final boolean day6 = sharedP.getBoolean("dia06", false);
        final boolean day7 = sharedP.getBoolean("dia07", false);
        final boolean day8 = sharedP.getBoolean("dia08", false);
        final boolean day9 = sharedP.getBoolean("dia09", false);
        final boolean day10 = sharedP.getBoolean("dia10", false);
        final boolean day11 = sharedP.getBoolean("dia11", false);
        final boolean day12 = sharedP.getBoolean("dia12", false);
        final boolean day13 = sharedP.getBoolean("dia13", false);
        final boolean day14 = sharedP.getBoolean("dia14", false);
        final boolean day15 = sharedP.getBoolean("dia15", false);
        final boolean day16 = sharedP.getBoolean("dia16", false);
        final boolean day17 = sharedP.getBoolean("dia17", false);
        final boolean day18 = sharedP.getBoolean("dia18", false);
        final boolean day19 = sharedP.getBoolean("dia19", false);
        final boolean day20 = sharedP.getBoolean("dia20", false);
        final boolean day21 = sharedP.getBoolean("dia21", false);
        final boolean day22 = sharedP.getBoolean("dia22", false);
        final boolean day23 = sharedP.getBoolean("dia23", false);
        final boolean day24 = sharedP.getBoolean("dia24", false);
        final boolean day25 = sharedP.getBoolean("dia25", false);
        final boolean day26 = sharedP.getBoolean("dia26", false);
        final boolean day27 = sharedP.getBoolean("dia27", false);
        final boolean day28 = sharedP.getBoolean("dia28", false);

        // If time1 was never set, time stays null and Integer.parseInt below throws
        // NumberFormatException.
        String time = time1; // если ни один день не отмечен, остаётся прежнее значение
        // The chain takes the first true flag in day order, so several true flags do not conflict.
        // For example, with dia01 false and both dia04 and dia09 true, Dia04 supplies the content.
        // The field names differ per day class, but every branch fills the same six values.
        if (day1) { // если первый день отмечен, то задаем содержимое упражнения из файла Dia01 и т.д
            title = Dia01.exerciseTitle4;
            desc = Dia01.exerciseDesc4;
            gif = Dia01.exerciseGif4;
            video = Dia01.exerciseVideo4;
            // speech comes from a different field of the day class than title. It is spoken when
            // leaving for PauseFragment4 (right button or end of count), while the left button
            // speaks title.
            speech = Dia01.exerciseTitle5;
            time = Dia01.exerciseSeconds;
        } else if (day2) { // если 2 день
            title = Dia02.title04;
            desc = Dia02.desc04;
            gif = Dia02.gif04;
            video = Dia02.video04;
            speech = Dia02.title05;
            time = Dia02.exerciseSecs;
        } else if (day3) {
            title = Dia03.title04;
            desc = Dia03.desc04;
            gif = Dia03.gif04;
            video = Dia03.video04;
            speech = Dia03.title05;
            time = Dia03.exerciseSeconds;
        } else if (day4) {
            title = Dia04.Exercise4Title;
            desc = Dia04.Exercise4Desc;
            gif = Dia04.Exercise4Gif;
            video = Dia04.Exercise4Video;
            speech = Dia04.Exercise5Title;
            time = Dia04.exerciseSeconds;
        } else if (day5) {
            title = Dia05.exerciseTitle4;
            desc = Dia05.exerciseDesc4;
            gif = Dia05.exerciseGif4;
            video = Dia05.exerciseVideo4;
            speech = Dia05.exerciseTitle5;
            time = Dia05.exerciseSeconds;
        } else if (day6) {
            title = Dia06.titleEx4;
            desc = Dia06.descEx4;
            gif = Dia06.gifEx4;
            video = Dia06.videoEx4;
            speech = Dia06.titleEx5;
            time = Dia06.exerciseSeconds;
        } else if (day7) {
            title = Dia07.exercise4Title;
            desc = Dia07.exercise4Desc;
            gif = Dia07.exercise4Gif;
            video = Dia07.exercise4Video;
            speech = Dia07.exercise5Title;
            time = Dia07.exerciseSeconds;
        } else if (day8) {
            title = Dia08.title04;
            desc = Dia08.desc04;
            gif = Dia08.gif04;
            video = Dia08.video04;
            speech = Dia08.title05;
            time = Dia08.exerciseSeconds;
        } else if (day9) {
            title = Dia09.exerciseTitle04;
            desc = Dia09.exerciseDesc04;
            gif = Dia09.exerciseGif04;
            video = Dia09.exerciseVideo04;
            speech = Dia09.exerciseTitle05;
            time = Dia09.exerciseSeconds;
        } else if (day10) {
            title = Dia10.exercise4Title;
            desc = Dia10.exercise4Desc;
            gif = Dia10.exercise4Gif;
            video = Dia10.exercise4Video;
            speech = Dia10.exercise5Title;
            time = Dia10.exerciseSecs;
        } else if (day11) {
            title = Dia11.exercise04Title;
            desc = Dia11.exercise04Desc;
            gif = Dia11.exercise04Gif;
            video = Dia11.exercise04Video;
            speech = Dia11.exercise05Title;
            time = Dia11.exerciseSecs;
        } else if (day12) {
            title = Dia12.exerciseTitle4;
            desc = Dia12.exerciseDesc4;
            gif = Dia12.exerciseGif4;
            video = Dia12.exerciseVideo4;
            speech = Dia12.exerciseTitle5;
            time = Dia12.exerciseSecs;
        } else if (day13) {
            title = Dia13.exerciseTitle4;
            desc = Dia13.exerciseDesc4;
            gif = Dia13.exerciseGif4;
            video = Dia13.exerciseVideo4;
            speech = Dia13.exerciseTitle5;
            time = Dia13.exerciseSeconds;
        } else if (day14) {
            title = Dia14.title4;
            desc = Dia14.desc4;
            gif = Dia14.gif4;
            video = Dia14.video4;
            speech = Dia14.title5;
            time = Dia14.secondsExercise;
        } else if (day15) {
            title = Dia15.exerciseTitle4;
            desc = Dia15.exerciseDesc4;
            gif = Dia15.exerciseGif4;
            video = Dia15.exerciseVideo4;
            speech = Dia15.exerciseTitle5;
            time = Dia15.exerciseSeconds;
        } else if (day16) {
            title = Dia16.title4;
            desc = Dia16.desc4;
            gif = Dia16.gif4;
            video = Dia16.video4;
            speech = Dia16.title5;
            time = Dia16.exerciseSecs;
        } else if (day17) {
            title = Dia17.exercise4Title;
            desc = Dia17.exercise4Desc;
            gif = Dia17.exercise4Gif;
            video = Dia17.exercise4Video;
            speech = Dia17.exercise5Title;
            time = Dia17.exerciseSeconds;
        } else if (day18) {
            title = Dia18.exerciseTitle04;
            desc = Dia18.exerciseDesc04;
            gif = Dia18.exerciseGif04;
            video = Dia18.exerciseVideo04;
            speech = Dia18.exerciseTitle05;
            time = Dia18.exerciseSeconds;
        } else if (day19) {
            title = Dia19.exerciseTitle4;
            desc = Dia19.exerciseDesc4;
            gif = Dia19.exerciseGif4;
            video = Dia19.exerciseVideo4;
            speech = Dia19.exerciseTitle5;
            time = Dia19.exerciseSeconds;
        } else if (day20) {
            title = Dia20.title04;
            desc = Dia20.desc04;
            gif = Dia20.gifUrl04;
            video = Dia20.videoUrl04;
            speech = Dia20.title05;
            time = Dia20.exerciseSeconds;
        } else if (day21) {
            title = Dia21.ex04Title;
            desc = Dia21.ex04Description;
            gif = Dia21.ex04GifUrl;
            video = Dia21.ex04VideoUrl;
            speech = Dia21.ex05Title;
            time = Dia21.exerciseSeconds;
        } else if (day22) {
            title = Dia22.title04;
            desc = Dia22.desc04;
            gif = Dia22.gif04;
            video = Dia22.video04;
            speech = Dia22.title05;
            time = Dia22.tiempoEjercicio;
        } else if (day23) {
            title = Dia23.exerciseTitle04;
            desc = Dia23.exerciseDesc04;
            gif = Dia23.gifUrl04;
            video = Dia23.videoUrl04;
            speech = Dia23.exerciseTitle05;
            time = Dia23.exerciseSecs;
        } else if (day24) {
            title = Dia24.exercise4Title;
            desc = Dia24.exercise4Desc;
            gif = Dia24.exercise4Gif;
            video = Dia24.exercise4Video;
            speech = Dia24.exercise5Title;
            time = Dia24.secondsPerExercise;
        } else if (day25) {
            title = Dia25.exerciseTitle4;
            desc = Dia25.exerciseDesc4;
            gif = Dia25.exerciseGif4;
            video = Dia25.exerciseVideo4;
            speech = Dia25.exerciseTitle5;
            time = Dia25.exerciseSeconds;
        } else if (day26) {
            title = Dia26.exerciseTitle04;
            desc = Dia26.exerciseDesc04;
            gif = Dia26.exerciseGif04;
            video = Dia26.exerciseVideo04;
            speech = Dia26.exerciseTitle05;
            time = Dia26.exerciseSeconds;
        } else if (day27) {
            title = Dia27.exerciseTitle4;
            desc = Dia27.exerciseDesc4;
            gif = Dia27.exerciseGif4;
            video = Dia27.exerciseVideo4;
            speech = Dia27.exerciseTitle5;
            time = Dia27.exerciseSeconds;
        } else if (day28) {
            title = Dia28.exerciseTitle4;
            desc = Dia28.exerciseDesc4;
            gif = Dia28.exerciseGif4;
            video = Dia28.exerciseVideo4;
            speech = Dia28.exerciseTitle5;
            time = Dia28.exerciseSeconds;
        }
        // количество секунд для упражнения выбранного дня
        time1=time;// записываем количество секунд
        ((TextView) view.findViewById(R.id.titulo)).setText(title); // заголовок упражнения

        // Показать гиф на экране с помощью сторонней библиотеки
        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif reference asynchronously into the view. Starting and stopping the
        // animation is handled separately through gifView.
        Glide.with(this).load(gif).into(gifView);

        // Показать иконку на экране
        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is written into the existing layout params before the view
        // is attached, so the first layout pass applies it.
        ejer4.getLayoutParams().height = 100;

        // Переход к экрану с описанием упражнения, передаём всю информацию: заголовок, описание, гиф, видео
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen sets paused, so the running timer cancels on its next tick.
        // After the user returns, onStart does not clear paused, so the countdown stays stopped
        // until the resume button is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation(); // остановка гифки
                paused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        // настройки и длительность упражнения в секундах
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // For example "30" gives 30 and a first timer of 30000 ms. A string that is not a whole
        // number makes parseInt throw NumberFormatException.
        seconds = Integer.parseInt(time);

        // таблетки, кнопка для нажатия и продолжения упражнения
        ImageView seguir = view.findViewById(R.id.continuar);
        // Resume handler. Instead of restarting the cancelled timer, it builds a new one for the
        // remaining time.
        seguir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation(); // продолж гифки
                paused = false;
                // navigating must be cleared here along with paused. Otherwise the new timer would
                // cancel itself on its first tick.
                navigating = false;

                //здесь продолжаем таймер с длительностью оставшегося времени до конца
                long remaining =remainingMillis;

                // Cancelling first keeps only one timer alive. Otherwise, an old timer not yet
                // cancelled by a tick would keep running alongside the new one once paused is
                // cleared, and both would write the same views.
                if (timer != null) {
                    timer.cancel();
                }
                // A 100 ms interval refreshes the text and bar about ten times a second. This tick
                // and finish logic duplicates the first timer in onCreateView, so a change to one
                // must also be made to the other.
                timer = new TickCountdownTimer(remaining, 100) {
                    @Override
                    public void onTick(long timeLeft) {
                        // A timer cannot be paused, so any tick after a pause or navigation
                        // cancels it. The resume button cancels the old timer and starts a new one
                        // from remainingMillis, which avoids two timers writing to the same views.
                        if (!paused && !navigating) {
                            timerText.setText(String.valueOf(timeLeft / 1000)); //обновить текст таймера
                            // Worked example: seconds 30 and timeLeft 15000 give 15000 / 300 = 50.
                            // At the full 30000 ms the value is 100, so it is the percentage of
                            // the whole exercise still left, also for resumed timers.
                            int progress = (int) (timeLeft / (seconds * 10)); //обновить progressBar
                            progressBar.setProgress(progress);
                            remainingMillis = timeLeft;
                        } else cancel();
                    }

                    @Override
                    public void onFinish() {
                        // If a pause or navigation happened just before the end, returning here
                        // keeps the fragment from moving to the pause screen a second time or from
                        // under a paused user.
                        if (paused || navigating) {
                            return;
                        }
                        // Only a count that runs out unpaused reaches this call.
                        onCountdownFinished();// вызываем метод для перехода на второй таймер (ожидание)
                    }
                };
                timer.start();

                // Voice is on by default. The spoken string is the resume prompt.
                if (prefs.getBoolean("voz", true)) {  //если включен режим ГОЛОС
                    String ss = getResources().getString(R.string.sn_weiter); //Продолжайте
                    speaker.speak(ss);
                }
            }
        });

        // кнопка паузы
        ImageView detener = view.findViewById(R.id.pausa);
        // Pausing does not cancel the timer directly. The next tick sees paused and cancels it,
        // and remainingMillis keeps the value from the last unpaused tick for the resume button.
        detener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation(); // стоп гифки
                if (prefs.getBoolean("voz", true)) {
                    String stop = getResources().getString(R.string.sn_pause); //Пауза
                    speaker.speak(stop);
                }
                // This is set after the optional speech, but both run on the UI thread, so no tick
                // can run in between.
                paused = true;
            }
        });

        // навигация (влево)
        ImageView izquierda = view.findViewById(R.id.left);
        // Moving left goes to PauseExerciseFragment and announces the current title, unlike the
        // right button and the natural end, which announce speech.
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Setting navigating makes any running timer cancel on its next tick. Without it, the
                // old timer could keep updating views after the fragment is replaced.
                navigating = true;
                if (prefs.getBoolean("voz", true)) {  //если включен голос
                    String ss = getResources().getString(R.string.pausa);
                    speaker.speak(ss+title); // Пауза и название текущего упражнения
                }

                // The flags set above, not this transaction, are what stop the timer. A tick that
                // arrives before the replace takes effect cancels it.
                Fragment statistics = new PauseExerciseFragment();
                replaceFragment(statistics);
            }
        });

        // навигация (вправо)
        ImageView derecha = view.findViewById(R.id.right);
        // Moving right leads to the same PauseFragment4 and the same spoken text as a countdown
        // that runs out.
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) { //если включен голос
                    String ss = getResources().getString(R.string.pausa);
                    speaker.speak(ss+ speech); // Пауза и название следующего упражнения
                }

                Fragment statistics = new PauseFragment4(); // переход к паузе
                replaceFragment(statistics);
            }
        });

        // разворачиваем progressBar на 180 градусов
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar mirrored, so the remaining percentage is shown
        // from the opposite side.
        progressBar.setRotation(180);

        // текст таймера
        timerText = view.findViewById(R.id.timer);

        // активируем голос для данного таймера
        speaker = new SpeechHelper();
        // The speaker is initialised before the first timer starts, because the button handlers
        // and onCountdownFinished speak through it.
        speaker.init(getContext());

        // начинаем обратный отсчет времени
        if (timer != null) {
            // On a first creation timer is null. This check matters when the same instance builds
            // its view again while an earlier timer still exists.
            timer.cancel();
        }
        // The total is seconds * 1000 in int arithmetic, for example 30 seconds becomes 30000 ms,
        // ticking every 100 ms.
        timer = new TickCountdownTimer(seconds * 1000, 100) {
            @Override
            public void onTick(long timeLeft) {
                // While running, each tick updates the text, the bar and remainingMillis. Any tick
                // after a pause or navigation cancels the timer instead.
                if (!paused && !navigating) {
                    timerText.setText(String.valueOf(timeLeft / 1000)); //обновить текст таймера
                    int progress = (int) (timeLeft / (seconds * 10)); //обновить progressBar
                    progressBar.setProgress(progress);
                    remainingMillis = timeLeft;
                } else cancel();
            }

            @Override
            public void onFinish() {
                // Same guard as the resumed timer: a count ending after a pause or navigation does
                // not trigger the transition.
                if (paused || navigating) {
                    return;
                }
                onCountdownFinished();
            }
        };
        timer.start();
        return view;
    }

    // Переключиться на другой таймер (интервал времени ожидания - где упражнения нет)
    private void onCountdownFinished() {
        // The last tick can leave a small value above zero, so the bar is cleared explicitly
        // before leaving.
        progressBar.setProgress(0); //обновить progressBar
        // "pito" controls the alert sound independently of the "voz" voice setting. Both default
        // to on.
        if (prefs.getBoolean("pito", true)) { //если включен звук
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {  //если включен голос
            String ss = getResources().getString(R.string.pausa);
            // Announces speech, the same text the right button speaks.
            speaker.speak(ss+speech); // Пауза
        }

        // Same destination as the right button, so the natural end and a manual skip lead to the
        // same pause screen.
        Fragment statistics = new PauseFragment4(); //ожидание
        replaceFragment(statistics);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif animation restarts here. The countdown continues only through the resume
        // button, because paused is left unchanged.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation while the fragment is not visible.
        gifView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the foreground sets paused, so a running timer cancels on its next tick and
        // cannot navigate on finish. Returning requires the resume button to continue from
        // remainingMillis.
        paused = true;
    }

    /**
     * Replaces whatever is in R.id.content_main of the parent fragment manager with the given
     * fragment. No back-stack entry is added, so Back does not return to this timer. The commit is
     * applied asynchronously, which is why callers set navigating before calling this.
     */
    public void replaceFragment(Fragment fragment){
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
