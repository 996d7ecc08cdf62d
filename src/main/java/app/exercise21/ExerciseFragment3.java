/*
 * Runs one timed exercise of a 28-day plan. It reads which day is open from the "EstPlan2"
 * preferences, takes that day's title, description, GIF, video, next title and duration from its
 * static fields, and shows the title, the animation and a countdown. A TickCountdownTimer ticking
 * every 100 ms updates the seconds label and the progress bar and stores the time left in
 * remainingMillis, which the resume button uses to build a new timer. Pause, the left and right
 * buttons, the details button and onPause do not stop the timer directly; they set paused and
 * navigating, and the timer cancels itself on its next tick. When the countdown ends,
 * onExerciseFinished beeps, speaks the next title and replaces this fragment through showFragment.
 */
package app.exercise21;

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

import app.pause8.ExercisePauseFragment3;
import app.pause8.PauseExerciseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * The fields are filled once in onCreateView and then read by the click listeners and timers
 * created there. Only dayNumber is shared beyond this instance.
 */
public class ExerciseFragment3 extends Fragment {
    // Текстовые метки для отображения заголовка и описания текущего упражнения
    String title, description, gifName, videoName, nextTitle;
    /**
     * Static, so every instance of this class shares it. It holds the chosen day's duration text,
     * which is parsed into durationSeconds; for example "30" becomes 30 seconds.
     */
    public static String dayNumber;

    // Элементы управления интерфейсом: таймер, индикатор прогресса, GIF-анимация
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Assigned in onCreateView and dereferenced by onStart, onStop, onPause and the listeners, so
     * those need the view to have been created first.
     */
    private GifImageView gifView;

    // Длительность текущего упражнения (в секундах) и помощник для озвучки текста
    private int durationSeconds;
    /**
     * Created near the end of onCreateView, after the listeners that use it are attached. Those
     * listeners run only on taps, which come after onCreateView returns.
     */
    private SpeechHelper speaker = null;

    // Настройки пользователя
    private SharedPreferences preferences;

    // Флаги состояния таймера и навигации между фрагментами
    private boolean paused = false;      // Признак остановки таймера
    /**
     * The countdown now in use: either the first one from onCreateView or the latest one built by
     * the resume button. The old timer is cancelled before a new one replaces it.
     */
    private TickCountdownTimer timer;
    /**
     * Set together with paused when the user leaves through the left or right button, and cleared
     * only by resume. Both flags are checked in onFinish, so a screen that is being left never
     * reaches onExerciseFinished.
     */
    private boolean navigating = false;  // Признак выхода на другой экран

    // Остаток времени текущего упражнения (используется для возобновления таймера)
    private long remainingMillis = 0;

    /**
     * Создание пользовательского интерфейса и инициализация всех обработчиков
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to container (false), because the fragment
        // manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Получение настроек прогресса
        SharedPreferences prefs = getActivity().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);

        // Проверка, какие дни плана уже открыты для пользователя
        boolean[] dia1Open = {prefs.getBoolean("dia01", true)}; // По умолчанию, первый открыт
        // Each flag is wrapped in a one-element array and read back only through index 0. dia01
        // defaults to true and every other day to false, so with no saved progress the chain below
        // picks day 1.
        boolean[] dia2Open = {prefs.getBoolean("dia02", false)};
        boolean[] dia3Open = {prefs.getBoolean("dia03", false)};
        boolean[] dia4Open = {prefs.getBoolean("dia04", false)};
        boolean[] dia5Open = {prefs.getBoolean("dia05", false)};
        boolean[] dia6Open = {prefs.getBoolean("dia06", false)};
        boolean[] dia7Open = {prefs.getBoolean("dia07", false)};
        boolean[] dia8Open = {prefs.getBoolean("dia08", false)};
        boolean[] dia9Open = {prefs.getBoolean("dia09", false)};
        boolean[] dia10Open = {prefs.getBoolean("dia10", false)};
        boolean[] dia11Open = {prefs.getBoolean("dia11", false)};
        boolean[] dia12Open = {prefs.getBoolean("dia12", false)};
        boolean[] dia13Open = {prefs.getBoolean("dia13", false)};
        boolean[] dia14Open = {prefs.getBoolean("dia14", false)};
        boolean[] dia15Open = {prefs.getBoolean("dia15", false)};
        boolean[] dia16Open = {prefs.getBoolean("dia16", false)};
        boolean[] dia17Open = {prefs.getBoolean("dia17", false)};
        boolean[] dia18Open = {prefs.getBoolean("dia18", false)};
        boolean[] dia19Open = {prefs.getBoolean("dia19", false)};
        boolean[] dia20Open = {prefs.getBoolean("dia20", false)};
        boolean[] dia21Open = {prefs.getBoolean("dia21", false)};
        boolean[] dia22Open = {prefs.getBoolean("dia22", false)};
        boolean[] dia23Open = {prefs.getBoolean("dia23", false)};
        boolean[] dia24Open = {prefs.getBoolean("dia24", false)};
        boolean[] dia25Open = {prefs.getBoolean("dia25", false)};
        boolean[] dia26Open = {prefs.getBoolean("dia26", false)};
        boolean[] dia27Open = {prefs.getBoolean("dia27", false)};
        boolean[] dia28Open = {prefs.getBoolean("dia28", false)};

        // Загрузка данных для текущего дня, в зависимости от открытого дня
        if (dia1Open[0]) {
            // The chain picks the first day whose flag is true, checking from day 1 upward, so a
            // lower open day wins: with dia01 and dia05 both true, day 1's data is loaded. Every
            // branch reads the twelfth exercise and the thirteenth's title as the next one, except
            // day 24, which reads the 20th and 21st. The field names differ between day classes,
            // so each branch spells them out separately.
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia01.exerciseTitle12;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia01.exerciseDesc12;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia01.exerciseGif12;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia01.exerciseVideo12;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia01.exerciseTitle13;
            // dayNumber takes the day's duration string: exerciseTime here, and exerciseSeconds,
            // exerciseSecs or timeEx in other branches. It is later passed to Integer.parseInt,
            // which throws NumberFormatException on text that is not an integer.
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia01.exerciseTime;
        } else if (dia2Open[0]) {
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia02.exerciseTitle12;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia02.exerciseDesc12;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia02.gifUrl12;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia02.videoUrl12;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia02.exerciseTitle13;
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia02.exerciseSeconds;
        } else if (dia3Open[0]) {
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia03.exerciseTitle12;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia03.exerciseDesc12;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia03.exerciseGif12;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia03.exerciseVideo12;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia03.exerciseTitle13;
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia03.exerciseSeconds;
        } else if (dia4Open[0]) {
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia04.exerciseTitle12;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia04.exerciseDesc12;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia04.exerciseGif12;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia04.exerciseVideo12;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia04.exerciseTitle13;
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia04.exerciseSeconds;
        } else if (dia5Open[0]) {
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia05.exerciseTitle12;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia05.exerciseDesc12;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia05.exerciseGif12;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia05.exerciseVideo12;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia05.exerciseTitle13;
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia05.exerciseSeconds;
        } else if (dia6Open[0]) {
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia06.titleExercise12;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia06.descExercise12;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia06.gifExercise12;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia06.videoExercise12;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia06.titleExercise13;
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia06.exerciseSeconds;
        } else if (dia7Open[0]) {
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia07.exercise12Title;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia07.exercise12Description;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia07.exercise12Gif;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia07.exercise12Video;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia07.exercise13Title;
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia07.exerciseSeconds;
        } else if (dia8Open[0]) {
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia08.title12;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia08.desc12;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia08.gif12;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia08.video12;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia08.title13;
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia08.exerciseSeconds;
        } else if (dia9Open[0]) {
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia09.title12;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia09.desc12;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia09.gifUrl12;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia09.videoUrl12;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia09.title13;
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia09.exerciseSeconds;
        } else if (dia10Open[0]) {
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia10.exerciseTitle12;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia10.exerciseDesc12;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia10.exerciseGif12;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia10.exerciseVideo12;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia10.exerciseTitle13;
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia10.exerciseSeconds;
        } else if (dia11Open[0]) {
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia11.exerciseTitle12;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia11.exerciseDesc12;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia11.exerciseGif12;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia11.exerciseVideo12;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia11.exerciseTitle13;
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia11.exerciseSeconds;
        } else if (dia12Open[0]) {
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia12.exerciseTitle12;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia12.exerciseDesc12;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia12.exerciseGif12;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia12.exerciseVideo12;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia12.exerciseTitle13;
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia12.exerciseSeconds;
        } else if (dia13Open[0]) {
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia13.exerciseTitle12;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia13.exerciseDesc12;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia13.exerciseGif12;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia13.exerciseVideo12;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia13.exerciseTitle13;
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia13.exerciseSeconds;
        } else if (dia14Open[0]) {
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia14.title12;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia14.desc12;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia14.gif12;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia14.video12;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia14.title13;
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia14.exerciseSeconds;
        } else if (dia15Open[0]) {
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia15.title12;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia15.desc12;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia15.gifUrl12;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia15.videoUrl12;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia15.title13;
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia15.exerciseSeconds;
        } else if (dia16Open[0]) {
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia16.title12;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia16.desc12;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia16.gif12;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia16.video12;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia16.title13;
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia16.exerciseSeconds;
        } else if (dia17Open[0]) {
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia17.titleEx12;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia17.descEx12;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia17.gifEx12;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia17.videoEx12;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia17.titleEx13;
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia17.exerciseSeconds;
        } else if (dia18Open[0]) {
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia18.title12;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia18.desc12;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia18.gif12;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia18.video12;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia18.title13;
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia18.exerciseSeconds;
        } else if (dia19Open[0]) {
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia19.exerciseTitle12;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia19.exerciseDesc12;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia19.exerciseGif12;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia19.exerciseVideo12;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia19.exerciseTitle13;
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia19.exerciseSeconds;
        } else if (dia20Open[0]) {
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia20.exerciseTitle12;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia20.exerciseDesc12;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia20.gifUrl12;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia20.videoUrl12;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia20.exerciseTitle13;
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia20.exerciseSeconds;
        } else if (dia21Open[0]) {
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia21.title12;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia21.desc12;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia21.gif12;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia21.video12;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia21.title13;
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia21.exerciseSeconds;
        } else if (dia22Open[0]) {
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia22.exerciseTitle12;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia22.exerciseDesc12;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia22.exerciseGif12;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia22.exerciseVideo12;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia22.exerciseTitle13;
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia22.exerciseSeconds;
        } else if (dia23Open[0]) {
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia23.exerciseTitle12;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia23.exerciseDesc12;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia23.exerciseGif12;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia23.exerciseVideo12;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia23.exerciseTitle13;
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia23.exerciseSeconds;
        } else if (dia24Open[0]) {
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia24.exercise20Title;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia24.exercise20Desc;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia24.exercise20Gif;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia24.exercise20Video;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia24.exercise21Title;
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia24.exerciseSeconds;
        } else if (dia25Open[0]) {
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia25.exerciseTitle12;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia25.exerciseDesc12;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia25.exerciseGif12;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia25.exerciseVideo12;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia25.exerciseTitle13;
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia25.exerciseSeconds;
        } else if (dia26Open[0]) {
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia26.title12;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia26.desc12;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia26.gifUrl12;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia26.videoUrl12;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia26.title13;
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia26.exerciseSecs;
        } else if (dia27Open[0]) {
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia27.title12;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia27.desc12;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia27.gif12;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia27.video12;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia27.title13;
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia27.timeEx;
        } else if (dia28Open[0]) {
            title = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia28.exercise12Title;
            description = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia28.exercise12Desc;
            gifName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia28.exercise12Gif;
            videoName = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia28.exercise12Video;
            nextTitle = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia28.exercise13Title;
            dayNumber = zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia28.exerciseSeconds;
        }

        // Настройка отображения заголовка и анимации упражнения
        TextView tituloTV = view.findViewById(R.id.titulo);
        // On a new instance, title and the other instance fields are null until a branch above
        // assigns them. If no flag is true they stay null, and the static dayNumber keeps whatever
        // an earlier instance stored.
        tituloTV.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the string gifName into the GifImageView. Passing this fragment to with()
        // ties the request to the fragment's lifecycle.
        Glide.with(ExerciseFragment3.this).load(gifName).into(gifView);

        // Параметры для экрана подробностей — захватываем в локальные переменные
        String title1 = title;
        // These copies are taken after the day was chosen. The details button sends them, so its
        // intent carries the values as they stood at this point.
        String descrip = description;
        String gifextra = gifName;
        String vidextra = videoName;

        // Настройка иконки инвентаря и её высоты
        ImageView tool3 = view.findViewById(R.id.ejer12);
        tool3.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = tool3.getLayoutParams();
        // The height is in raw pixels (100 px), not density-independent units. It is written into
        // the existing LayoutParams object in place.
        params.height = 100;

        // Кнопка информационного описания — переход к подробному просмотру
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details screen pauses the countdown: paused makes the running timer cancel
        // itself on its next tick. Nothing clears paused on return, because onStart only restarts
        // the animation, so the user must tap resume to continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation is stopped before the details screen opens; onStart starts it
                // again on return.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title1);
                intent.putExtra("desc", descrip);
                intent.putExtra("gif", gifextra);
                intent.putExtra("video", vidextra);
                startActivity(intent);
            }
        });

        // Чтение пользовательских настроек: звуковой сигнал и озвучка
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Продолжительность упражнения из данных дня
        durationSeconds = Integer.parseInt(dayNumber);

        // Кнопка продолжения таймера после паузы
        ImageView resume = view.findViewById(R.id.continuar);
        // Resume builds a fresh timer instead of restarting the old one, starting from
        // remainingMillis, the time left recorded by the last tick. If the last tick saw 12,340
        // ms, the new countdown runs 12,340 ms and first shows 12. Both flags are cleared first so
        // that the new timer's first tick does not cancel it at once.
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                navigating = false;
                long millis = remainingMillis;
                if (timer != null) {
                    // The existing timer is cancelled so that only one countdown updates the views
                    // and can call onExerciseFinished.
                    timer.cancel();
                }
                // Uses the same 100 ms interval as the first timer. Its callbacks repeat those of
                // the timer in onCreateView, and the two must stay in step.
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long remainingMillis) {
                        // Pause and navigation do not stop the timer from outside; each tick checks
                        // the flags and cancels itself, so a pause takes effect within one tick.
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        // Integer division truncates, so 12,999 ms shows 12, and the label reads 0
                        // during the last second.
                        timerText.setText(String.valueOf(remainingMillis / 1000));
                        // Progress is the time left as a percentage of the full duration, not of
                        // the time left at resume. With durationSeconds 30 the divisor is 300, so
                        // 12,000 ms gives 40 and 30,000 ms gives 100.
                        int progress = (int) (remainingMillis / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        // The tick parameter shadows the field of the same name, so the outer
                        // instance is named explicitly. A bare assignment would change only the
                        // parameter, and resume would restart from an older value.
                        ExerciseFragment3.this.remainingMillis = remainingMillis;
                    }
                    @Override
                    public void onFinish() {
                        // A finish that arrives while paused or leaving is ignored, so only a
                        // countdown that was not interrupted moves on to the next screen.
                        if (paused || navigating) {
                            return;
                        }
                        onExerciseFinished();
                    }
                };
                timer.start();
                // The "voz" preference, which defaults to true, gates every spoken prompt in this
                // class. The alert sound uses the separate "pito" key.
                if (preferences.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(sn_weiter);
                }
            }
        });

        // Кнопка паузы — ставим таймер на стоп, включаем возможную озвучку
        ImageView pause = view.findViewById(R.id.pausa);
        // Pause only stops the animation, speaks if enabled, and sets paused. The timer keeps the
        // last remainingMillis and cancels itself on its next tick, about 100 ms later at most.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(sn_pause);
                }
                paused = true;
            }
        });

        // Кнопка "left" — останавливает таймер и открывает другой экран
        ImageView left = view.findViewById(R.id.left);
        // Both flags are set before leaving, so the timer cancels on its next tick and a late
        // onFinish does nothing. Resume is the only place that clears them.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string joined directly to the current title,
                    // with no separator.
                    speaker.speak(pausa + title);
                }
                // Going back shows the pause screen with this exercise's title spoken, while
                // moving forward speaks the next title.
                showFragment(new PauseExerciseFragment());
            }
        });

        // Кнопка "right", переход на следующий экран
        ImageView right = view.findViewById(R.id.right);
        // Going forward skips the rest of the countdown and opens the same ExercisePauseFragment3
        // that a finished countdown opens, but without the alert sound.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Speaks pausa followed by nextTitle, the same words that onExerciseFinished
                    // uses.
                    speaker.speak(pausa + nextTitle);
                }
                showFragment(new ExercisePauseFragment3());
            }
        });

        // Настройка и поворот прогресс-бара, отображение времени
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite end. As progress falls from
        // 100 toward 0, the filled part shrinks toward that end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // The speaker is created here, after all listeners are attached but before any tap can
        // reach them.
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // onCreateView can run again on this same instance when its view is recreated. A timer
        // left from an earlier view is therefore cancelled before it is replaced.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown always starts from the full duration; for example, durationSeconds
        // 30 gives 30,000 ms. remainingMillis stays 0 until the first tick stores a value.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            /**
             * Вызывается каждые 100 мс: обновляет время на экране и ProgressBar.
             */
            @Override
            public void onTick(long millisUntilFinished) {
                // The same self-cancelling check as in the resume timer.
                if (paused || navigating) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // The same percentage as in the resume timer: the time left divided by
                // durationSeconds × 10.
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                // No parameter shadows the field here, so the plain name writes the field that
                // resume reads.
                remainingMillis = millisUntilFinished;
            }
            /**
             * Вызывается по окончании отсчёта.
             */
            @Override
            public void onFinish() {
                // As in the resume timer, a paused or departing screen does not advance to the
                // next exercise.
                if (paused || navigating) {
                    return;
                }
                onExerciseFinished();
            }
        };
        // The timer is started before the view is returned, so counting begins while the fragment
        // is still being attached.
        timer.start();
        return view;
    }

    /**
     * Завершает упражнение: сигнал, озвучка и переход на следующий экран.
     */
    private void onExerciseFinished() {
        // Resets the bar because the last tick can leave it above zero; for example, 350 ms left
        // with a 30 s duration gives 1.
        progressBar.setProgress(0);
        // The alert and the speech are independent: "pito" and "voz" each default to true and can
        // be turned off separately.
        if (preferences.getBoolean("pito", true)) AlertSound.playAlert(getContext());
        if (preferences.getBoolean("voz", true)) {
            String pausa2 = getResources().getString(R.string.pausa);
            speaker.speak(pausa2 + nextTitle);
        }
        // Replaces this fragment, so its view and the listeners above go away. The timer has
        // already finished, so nothing is left counting.
        showFragment(new ExercisePauseFragment3());
    }

    /**
     * Останавливает анимацию и таймер.
     */
    @Override
    public void onPause() {
        // Setting paused when the fragment pauses stops the countdown on its next tick, for
        // example when the details activity comes to the front. The countdown stays stopped after
        // return until resume is tapped.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * Возобновляет анимацию.
     */
    @Override
    public void onStart() {
        // Only the animation restarts here; the timer does not, because restarting it is left to
        // the resume button.
        super.onStart();
        gifView.startAnimation();
    }

    /**
     * Останавливает анимацию.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Показывает переданный фрагмент в контейнере content_main.
     */
    public void showFragment(Fragment fragment) {
        // Uses the fragment manager that hosts this fragment and replaces whatever is in
        // content_main, so this fragment is removed. The transaction is not added to the back
        // stack.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the change rather than running it immediately, so code after a
        // showFragment call still runs on this fragment first.
        transaction.commit();
    }
}
