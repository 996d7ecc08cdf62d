/*
 * Shows one warm-up exercise (title, animated GIF, a seconds countdown and a draining progress
 * bar) and then hands over to a pause screen when the countdown ends. onCreateView reads the
 * exercise texts and duration from WaEnt03, wires the buttons and starts a TickCountdownTimer.
 * Pause, info, navigation and onPause only set the isPaused or isSwitched flags. The running timer
 * cancels itself on its next tick when either flag is set. Continue builds a fresh timer from
 * currentProgress, the remaining milliseconds saved by the last live tick. Sound and speech follow
 * the "pito" and "voz" preferences, both on by default.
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
import app.exercise.pause10.ExercisePauseSevenFragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est03.WaEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerFragmentA extends Fragment {
    private TextView timerView;
    private ProgressBar progressBar;
    private int totalDuration;
    private SharedPreferences sound;
    private SpeechHelper speechHelper=null;
    /**
     * Set by the pause, info and navigation buttons and by onPause, and cleared only by continue;
     * every tick of a running timer checks it.
     */
    private boolean isPaused=false;
    private TickCountdownTimer timer;
    /**
     * Set once the user leaves for a pause screen, so a timer that is still scheduled neither
     * touches the views nor runs onTimerFinished.
     */
    private boolean isSwitched=false;
    /**
     * Remaining milliseconds as of the last active tick; continue restarts from this value, which
     * stays 0 until a first tick has run.
     */
    private long currentProgress=0;

    private GifImageView gifImageView;

    String nextTitle;
 /**
  * Reached only from a timer's onFinish while neither flag is set. It empties the bar, plays the
  * alert, speaks the pause text joined to the next exercise's title and swaps in the eighth pause
  * screen.
  */
 private void onTimerFinished() {
     progressBar.setProgress(0);
     // 检查是否需要按铃声
     if (sound.getBoolean("pito", true)) {
         AlertSound.playAlert(getContext());
     }
     if (sound.getBoolean("voz",true)) {
         String text = getResources().getString(R.string.pausa);
         speechHelper.speak(text + nextTitle);
     }
     ExercisePauseEightFragment excPauseFragment = new ExercisePauseEightFragment();
     showFragment(excPauseFragment);
 }



    String titulo;
    String content;
    String gif;
    String video;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // The seventh WaEnt03 entry is the current exercise; nextTitle comes from the eighth and
        // is announced at the end of the countdown and by the right button.
        titulo = WaEnt03.exerciseTitle07;
        content = WaEnt03.exerciseDesc07;
        gif = WaEnt03.exerciseGifUrl07;
        video = WaEnt03.exerciseVideoUrl07;
        nextTitle = WaEnt03.exerciseTitle08;

        TextView textView = view.findViewById(R.id.titulo);
        textView.setText(titulo);

        gifImageView =view.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the load to this fragment's lifecycle; the GIF's animation is
        // started and stopped separately by the buttons and lifecycle methods.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies that the info listener captures, holding the values read when the view was
        // created.
        String v1= titulo;
        String v2= content;
        String v3= gif;
        String v4= video;

        ImageView ejer = view.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Changes the height, in pixels, on the icon's existing layout params object.
        params.height=100;

        LinearLayout info =view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details screen counts as a pause: the running timer cancels on its
                // next tick, and continue must be pressed after returning.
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

        // Seconds for this exercise; parseInt throws NumberFormatException if the stored text is
        // not a whole number.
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

                 // The new timer covers only the time left. For example, with 12,400 ms saved it
                 // first shows 12. totalDuration is unchanged, so the bar stays relative to the
                 // full length.
                 long totalDuration1=currentProgress;

                // 创建并启动新的倒计时计时器
                if (timer != null) {
                    // Cancelled before being replaced so two timers never tick against the same
                    // views.
                    timer.cancel();
                }
                timer = new TickCountdownTimer(totalDuration1, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused & !isSwitched) { // 如果没暂停
                            // 更新剩余时间
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));

                            // 动态更新进度
                            int progress = (int) (millisUntilFinished / (totalDuration * 10)); // 剩余时间占总时长的百分比
                            // The expression above gives the percentage of the full duration still
                            // left: with totalDuration 30 the divisor is 300, so 15,000 ms gives
                            // 50 and 29,950 ms truncates to 99.
                            progressBar.setProgress(progress);
                            // Saved after the views change, so a later resume starts from the last
                            // shown value.
                            currentProgress=millisUntilFinished;
                        }else {
                            this.cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // A timer that runs out while paused or after a switch must not open the
                        // pause screen.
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
                // Only sets the flag; the timer keeps running until its next tick, at most 100 ms
                // later, sees it and cancels itself, leaving currentProgress as the resume point.
                gifImageView.stopAnimation();
                if (sound.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);
                }

                isPaused=true;


            }
        });

// Set click listener for buttonNext
        ImageView buttonNext = view.findViewById(R.id.left);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set first so the running timer stops and cannot call
                // onTimerFinished after the swap. The click announces the current title and opens
                // the seventh pause screen.
                isPaused=true;
                isSwitched=true;
                if (sound.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    speechHelper.speak(text+titulo);
                }
                ExercisePauseSevenFragment excPauseFragment = new ExercisePauseSevenFragment();
                showFragment(excPauseFragment);
            }
        });

// Set click listener for buttonPrevious
        ImageView buttonPrevious = view.findViewById(R.id.right);
        buttonPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are set as for the left button, but this click announces the next title
                // and opens the same pause screen as a finished countdown.
                isPaused=true;
                isSwitched=true;
                if (sound.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    speechHelper.speak(text+nextTitle);
                }
                ExercisePauseEightFragment excPreviousFragment = new ExercisePauseEightFragment();
                showFragment(excPreviousFragment);
            }
        });

        // 初始化进度条和计时器视图
        progressBar = view.findViewById(R.id.progressBar);
        // progressBar and timerView must be assigned before the timer below starts, because every
        // tick writes to them.
        timerView = view.findViewById(R.id.timer);
        // Rotating by 180 degrees flips the bar so it empties from the opposite side as the value
        // falls.
        progressBar.setRotation(180);

        // 初始化 SpeechHelper
        speechHelper = new SpeechHelper();
        // Created after the listeners that use it; they read the field only when clicked, and
        // onTimerFinished can only run after the timer below starts.
        speechHelper.init(getContext());




        // 初始化倒计时计时器

        if (timer != null) {
            // timer is still null on the first creation; if this instance builds its view again,
            // the earlier timer is stopped first.
            timer.cancel();
        }
        // Full length in milliseconds with a 100 ms tick, e.g. 30 seconds becomes 30,000.
        timer = new TickCountdownTimer(totalDuration*1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused & !isSwitched) { // 如果没暂停
                    // Saved before the views change here, unlike the resume timer; both leave the
                    // last live tick's value.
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
        // Leaving the screen pauses the countdown; onStart restarts only the GIF, so the user must
        // press continue to go on.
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
     * Replaces whatever occupies content_main through the parent fragment manager; commit
     * schedules the change rather than running it immediately.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
