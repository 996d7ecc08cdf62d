/*
 * Runs the eighth warm-up exercise: it shows the exercise title and GIF, counts down the
 * configured seconds on a text view and a reversed progress bar, and moves to a pause screen at
 * the end. onCreateView reads texts and duration from WaEnt03, wires the info, continue, pause and
 * two navigation buttons, then starts a TickCountdownTimer. Stopping never cancels the timer
 * directly; the click or onPause sets isPaused or isSwitched, and the timer cancels itself on its
 * next tick. Continue starts a new timer from currentProgress. The "pito" and "voz" preferences,
 * both defaulting to true, gate the alert and the spoken announcements.
 */
package app.exercise.timer4;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.pause10.ExercisePauseEightFragment;
import app.exercise.pause10.ExercisePauseNineFragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est03.WaEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerFragmentB extends Fragment {
    private TextView timerView;
    private ProgressBar progressBar;
    private int totalDuration;
    private SharedPreferences sound;
    private SpeechHelper speechHelper=null;
    /**
     * True after pause, info, either navigation button or onPause; only continue sets it back to
     * false.
     */
    private boolean isPaused=false;
    private TickCountdownTimer timer;
    /**
     * Marks that a pause screen has been opened, so a still-scheduled timer neither updates views
     * nor finishes into onTimerFinished.
     */
    private boolean isSwitched=false;
    /**
     * Milliseconds left at the last active tick, used as the length of the timer that continue
     * creates; 0 until the first tick.
     */
    private long currentProgress=0;

    private GifImageView gifImageView;



    String nextTitle;

    /**
     * Called from onFinish only when neither flag is set. It resets the bar to 0, optionally plays
     * the alert and speaks the pause text plus the ninth exercise's title, then opens the ninth
     * pause screen.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        // 检查是否需要按铃声
        if (sound.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }if (sound.getBoolean("voz",true)) {
            String text = getResources().getString(R.string.pausa);
            speechHelper.speak(text + nextTitle);
        }
        ExercisePauseNineFragment excPauseFragment = new ExercisePauseNineFragment();
        showFragment(excPauseFragment);
    }
    String gif;
    String video;
    String titulo;
    String content;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Entry 08 of WaEnt03 is shown here; nextTitle is read from entry 09 for the finish and
        // right-button announcements.
        titulo = WaEnt03.exerciseTitle08;
        content = WaEnt03.exerciseDesc08;
        gif = WaEnt03.exerciseGifUrl08;
        video = WaEnt03.exerciseVideoUrl08;
        nextTitle = WaEnt03.exerciseTitle09;

        TextView textView = view.findViewById(R.id.titulo);
        textView.setText(titulo);

        gifImageView =view.findViewById(R.id.gifImageView);
        // The load is bound to this fragment's lifecycle by Glide.with(this); animation is driven
        // separately by start and stop calls below.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies captured by the info listener, fixed at the values read during view creation.
        String v1= titulo;
        String v2= content;
        String v3= gif;
        String v4= video;

        ImageView ejer = view.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Sets the icon height in pixels on its current layout params.
        params.height=100;

        LinearLayout info =view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the countdown through the flag; after coming back,
                // continue is needed to restart it.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", v1);
                intent.putExtra("desc", v2);
                intent.putExtra("gif", v3);
                intent.putExtra("video", v4);
                startActivity(intent);

            }
        });
        // 获取SharedPreferences实例
        sound = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duration in seconds; a non-numeric value makes parseInt throw NumberFormatException and
        // view creation fails.
        totalDuration = Integer.parseInt(WaEnt03.exerciseSeconds);
        // 初始化按钮
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 基于当前剩余时间重新开始倒计时
                gifImageView.startAnimation();
                isPaused=false;
                isSwitched=false;

                // Remaining time becomes the new timer's length, e.g. 8,300 ms saved gives a first
                // display of 8; the bar still divides by the full totalDuration.
                long totalDuration1=currentProgress;

                // 创建并启动新的倒计时计时器
                if (timer != null) {
                    timer.cancel();
                }
                // The 100 ms interval sets both how often the display updates and how soon a set
                // flag stops the timer.
                timer = new TickCountdownTimer(totalDuration1, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Any pause or switch flag makes this timer cancel itself, and resume
                        // cancels the old timer first, so only one timer updates the views.
                        if (!isPaused & !isSwitched) { // 如果没暂停
                            // 更新剩余时间
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));

                            // 动态更新进度
                            int progress = (int) (millisUntilFinished / (totalDuration * 10)); // 剩余时间占总时长的百分比
                            // Percentage of the full duration left: for totalDuration 20 the
                            // divisor is 200, so 10,000 ms gives 50 and 19,950 ms truncates to 99.
                            progressBar.setProgress(progress);
                            // Stored after the display update so resume picks up from what was
                            // last shown.
                            currentProgress=millisUntilFinished;
                        }else {
                            this.cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Guards against reaching the pause screen after a pause or after a
                        // navigation button already replaced this fragment.
                        if (isPaused || isSwitched) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();
                // 检查是否需要语音
                if (sound.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(text);
                }

            }
        });
        // 初始化按钮
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag alone stops the countdown; the timer notices it within one 100 ms tick
                // and cancels, keeping currentProgress for continue.
                gifImageView.stopAnimation();
                if (sound.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);
                }

                isPaused=true;


            }
        });

        // 设置buttonNext的点击事件监听器
        ImageView buttonNext = view.findViewById(R.id.left);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags go first so the timer cannot trigger onTimerFinished after leaving. This
                // button announces the current title and opens the eighth pause screen.
                isPaused=true;
                isSwitched=true;
                if (sound.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    speechHelper.speak(text+titulo);
                }
                ExercisePauseEightFragment excPauseFragment = new ExercisePauseEightFragment();
                showFragment(excPauseFragment);
            }
        });

        // 设置buttonPrevious的点击事件监听器
        ImageView buttonPrevious = view.findViewById(R.id.right);
        buttonPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flagged like the left button, but it announces the next title and opens the
                // ninth pause screen, the same target as a finished countdown.
                isPaused=true;
                isSwitched=true;
                if (sound.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    speechHelper.speak(text+nextTitle);
                }
                ExercisePauseNineFragment excPreviousFragment = new ExercisePauseNineFragment();
                showFragment(excPreviousFragment);
            }
        });

        // 初始化进度条和计时器视图
        progressBar = view.findViewById(R.id.progressBar);
        // Both views must be assigned before the timer below starts ticking, since each tick
        // writes to them.
        timerView = view.findViewById(R.id.timer);
        // A half turn reverses the bar so it shrinks toward the opposite side as the value drops.
        progressBar.setRotation(180);

        // 初始化 SpeechHelper
        speechHelper = new SpeechHelper();
        // The listeners above read speechHelper only when clicked, so creating it here, before the
        // timer starts, is early enough.
        speechHelper.init(getContext());




        // 初始化倒计时计时器
        if (timer != null) {
            // Null on first creation; if the view is rebuilt in the same instance, the old timer
            // is cancelled before a new one replaces it.
            timer.cancel();
        }
        // Full length in milliseconds, e.g. 20 seconds gives 20,000, ticking every 100 ms.
        timer = new TickCountdownTimer(totalDuration*1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused & !isSwitched) { // 如果没暂停
                    // Saved before the view update here, whereas the resume timer saves after it;
                    // either way it holds the last live tick.
                    currentProgress = millisUntilFinished;
                    // 更新剩余时间
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));

                    // 动态更新进度
                    int progress = (int) (millisUntilFinished / (totalDuration * 10)); // 剩余时间占总时长的百分比
                    progressBar.setProgress(progress);
                }else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isSwitched) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; onStart resumes only the GIF animation, not the
        // timer.
        isPaused=true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    /**
     * Swaps content_main through the parent fragment manager; commit queues the transaction
     * instead of running it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
