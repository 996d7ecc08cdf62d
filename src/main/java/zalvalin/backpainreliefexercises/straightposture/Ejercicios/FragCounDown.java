/*
 * Runs a countdown timer screen: a start/pause toggle, a reset button, and a dialog that sets the
 * duration in minutes or seconds. The fields startTimeMillis (the full duration), millisLeft (the
 * time remaining) and endTimeMillis (the wall-clock deadline) are shared by every method, and
 * updateButtons reads them to decide which controls to show. onStop saves these fields to
 * SharedPreferences and cancels the ticking CountDownTimer. onStart restores them and, for a timer
 * that was running, works out the remaining time from the saved deadline, so the countdown seems
 * to keep going while the screen is away.
 */
package zalvalin.backpainreliefexercises.straightposture.Ejercicios;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import zalvalin.backpainreliefexercises.straightposture.R;

import java.util.Locale;

public class FragCounDown extends Fragment {
    /**
     * Shows the countdown title. onFinish replaces it with the end-of-exercise text, and onStart
     * sets the title back each time the fragment becomes visible.
     */
    private TextView titleView;
    private TextView countdownText;

    private Button startPauseButton;



    private ImageButton resetButton;


    /**
     * Stays null until the first startTimer call. Each start replaces it with a new instance, and
     * both pauseTimer and onStop cancel it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Decides whether the start/pause button pauses or starts, and which controls updateButtons
     * shows.
     */
    private boolean timerRunning;

    /**
     * The full configured duration that resetTimer goes back to; on first use it defaults to
     * 600000 ms, which is 10 minutes.
     */
    private long startTimeMillis;
    /**
     * Updated on every tick and used to seed the next CountDownTimer, so resuming after a pause
     * carries on from the last tick.
     */
    private long millisLeft;
    /**
     * The wall-clock deadline (currentTimeMillis plus millisLeft), fixed when a timer starts and
     * saved so onStart can work out the time left.
     */
    private long endTimeMillis;
    /**
     * Opens the duration dialog; updateButtons hides it while a timer runs, so the duration cannot
     * change mid-countdown.
     */
    ImageView minutesButton;

    /**
     * Created once for each view creation and played when the countdown finishes.
     */
    private MediaPlayer beepPlayer;
    Vibrator vibrator;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View v= inflater.inflate(R.layout.fragment_countdown, container,false);
        titleView = v.findViewById(R.id.t_titulo);
        beepPlayer = MediaPlayer.create(getActivity(), R.raw.pito);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        countdownText = v.findViewById(R.id.text_view_countdown);
        startPauseButton = v.findViewById(R.id.button_start_pause);
        resetButton = v.findViewById(R.id.button_reset);

        // One button serves both actions, and timerRunning picks which one runs.
        startPauseButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timerRunning) {
                    pauseTimer();
                } else {
                    startTimer();
                }
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetTimer();
            }
        });

        minutesButton = v.findViewById(R.id.buttonMinutes);

        minutesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The TimeSetDialog constructor builds and shows the dialog straight away, so the
                // new instance does not need to be kept.
                new TimeSetDialog(getActivity());
            }
        });

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        titleView.setText(R.string.CountDown);
        // Reads the same preference keys that onStop writes.
        SharedPreferences prefs = getActivity().getSharedPreferences("prefsCount", Context.MODE_PRIVATE);
        startTimeMillis = prefs.getLong("startTimeInMillis", 600000);
        // When nothing is saved, the remaining time defaults to the full duration, so a fresh
        // install shows 10:00 and no reset button.
        millisLeft = prefs.getLong("millisLeft", startTimeMillis);
        timerRunning = prefs.getBoolean("timerRunning", false);

        // For a paused or stopped timer, this display is final; a running timer updates it again
        // below.
        updateCountdownText();
        updateButtons();

        if (timerRunning) {
            endTimeMillis = prefs.getLong("endTime", 0);
            // Example: saved end 1,000,000 and now 970,000 gives 30,000 ms left, and the countdown
            // restarts with 30 s.
            millisLeft = endTimeMillis - System.currentTimeMillis();

            // A deadline that passed while the screen was stopped clamps the time to 0 and stops
            // the timer, without the beep or vibration from onFinish; updateButtons then hides
            // Start because less than 1000 ms is left.
            if (millisLeft < 0) {
                millisLeft = 0;
                timerRunning = false;
                updateCountdownText();
                updateButtons();
            } else {
                // startTimer sets endTimeMillis again from the recalculated millisLeft, so the
                // deadline stays the same within tick precision.
                startTimer();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        SharedPreferences prefs = getActivity().getSharedPreferences("prefsCount", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // All four values are saved, even when the timer is stopped, so onStart restores paused
        // progress as well as running progress.
        editor.putLong("startTimeInMillis", startTimeMillis);
        editor.putLong("millisLeft", millisLeft);
        editor.putBoolean("timerRunning", timerRunning);
        editor.putLong("endTime", endTimeMillis);
        editor.apply();
        if (countDownTimer != null) {
            // Stops ticks from reaching the views while the fragment is not visible. The check is
            // needed because no timer exists until the first start.
            countDownTimer.cancel();
        }
    }


    /**
     * Builds, shows and wires the duration dialog entirely inside its constructor; on confirm it
     * replaces the duration and starts the countdown.
     */
    public class TimeSetDialog {
        TimeSetDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the rounded drawable of the dialog layout
            // show without the default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_countdown);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();


            final Button minutesBtn = dialog.findViewById(R.id.buttonMinutos);
            final Button secondsBtn = dialog.findViewById(R.id.buttonSegundos);
            final EditText input = dialog.findViewById(R.id.edit_text_input);
            // A one-element array lets the final-captured click listeners change the chosen unit:
            // 1 is minutes (the default) and 2 is seconds.
            final int[] unit = {1};
            minutesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each unit button highlights itself, dims the other, and changes the input
                    // hint to match.
                    secondsBtn.setBackgroundResource(R.drawable.fondo_round_transp_200);
                    minutesBtn.setBackgroundResource(R.drawable.fondo_round_green_200_dark);
                    input.setHint(R.string.enter_minutes);
                    unit[0] = 1;
                }
            });
            secondsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    secondsBtn.setBackgroundResource(R.drawable.fondo_round_green_200_dark);
                   minutesBtn.setBackgroundResource(R.drawable.fondo_round_transp_200);
                    input.setHint(R.string.enter_seconds);
                    unit[0] = 2;
                }
            });

            final Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            final Button btn_start = dialog.findViewById(R.id.button_set);
            btn_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Holds the typed number in whichever unit is selected, despite its name.
                    String minute = input.getText().toString();
                    // Empty input returns early with a toast and leaves the dialog open.
                    if (minute.length() == 0) {
                        Toast.makeText(getContext(), "Field can't be empty", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    long time = 0;
                    if (unit[0] == 1) {
                        // Example: "3" minutes gives 3 × 60000 = 180,000 ms.
                        time = Long.parseLong(minute) * 60000;
                    } else if (unit[0] == 2) {
                        // 60000 / 60 is 1000 ms per second; for example, "45" gives 45 × 60000 /
                        // 60 = 45,000 ms.
                        time = Long.parseLong(minute) * 60000 / 60;
                    }
                    // An input of "0" in either unit ends here, and the dialog stays open.
                    if (time == 0) {
                        Toast.makeText(getContext(), "Please enter a positive number", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // setStartTime sets millisLeft to the new duration before startTimer reads it,
                    // so the countdown runs the full new length.
                    setStartTime(time);
                    startTimer();
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Replaces the configured duration and goes through resetTimer so the display and buttons
     * match it.
     */
    private void setStartTime(long milliseconds) {
        startTimeMillis = milliseconds;
        resetTimer();
    }

    private void startTimer() {
        // The deadline is set before the countdown begins so that onStop can save it at any time
        // after this point.
        endTimeMillis = System.currentTimeMillis() + millisLeft;

        // Ticks once per second, and each tick stores the exact millisUntilFinished that a later
        // pause or restart needs.
        countDownTimer = new CountDownTimer(millisLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                millisLeft = millisUntilFinished;
                updateCountdownText();
            }

            @Override
            public void onFinish() {
                timerRunning = false;
                // At this point millisLeft still holds the last tick value; resetTimer below then
                // restores the full duration and calls updateButtons again, leaving Start visible
                // and reset hidden.
                updateButtons();
                beepPlayer.start();
                // Vibrates for 1000 ms, which is one second.
                vibrator.vibrate(1000);
                titleView.setText(R.string.finaldelejercicio);
                resetTimer();
            }
        }.start();

        // Set after start() so that updateButtons switches to the Pause state.
        timerRunning = true;
        updateButtons();
    }

    private void pauseTimer() {
        // Only reachable while timerRunning is true, so a timer has always been created by this
        // point. millisLeft keeps the last tick value, and startTimer resumes from it.
        countDownTimer.cancel();
        timerRunning = false;
        updateButtons();
    }

    private void resetTimer() {
        // Does not cancel a timer. It is only reached from the reset button (hidden while
        // running), from setStartTime (whose dialog button is also hidden), and from onFinish.
        millisLeft = startTimeMillis;
        updateCountdownText();
        updateButtons();
    }

    @SuppressLint("DefaultLocale")
    private void updateCountdownText() {
        // Integer division truncates. For example, 3,725,000 ms is 3725 s, which gives 1 h, (3725
        // % 3600) / 60 = 2 min and 5 s, shown as "1:02:05"; 59,999 ms shows as "00:59".
        int hours = (int) (millisLeft / 1000) / 3600;
        int minutes = (int) ((millisLeft / 1000) % 3600) / 60;
        int seconds = (int) (millisLeft / 1000) % 60;

        String timeLeftFormatted;
        // The hours field appears only from one hour upward; shorter times show as mm:ss.
        if (hours > 0) {
            timeLeftFormatted = String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        } else {
            timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }

        countdownText.setText(timeLeftFormatted);
    }

    private void updateButtons() {
        if (timerRunning) {

            // While running, the only control shown is the Pause button.
            minutesButton.setVisibility(View.INVISIBLE);
            resetButton.setVisibility(View.INVISIBLE);
            startPauseButton.setText("Pause");
           startPauseButton.setBackgroundResource(R.drawable.fondo_round_red_200);
        } else {

            minutesButton.setVisibility(View.VISIBLE);
            startPauseButton.setText("Start");
           startPauseButton.setBackgroundResource(R.drawable.fondo_round_green_200);

            // Below one second the display reads 00:00, so Start is hidden because there is
            // nothing left to run.
            if (millisLeft < 1000) {
                startPauseButton.setVisibility(View.INVISIBLE);
            } else {
                startPauseButton.setVisibility(View.VISIBLE);
            }

            // Reset appears only once some time has passed; right after a reset, millisLeft equals
            // startTimeMillis, so it hides.
            if (millisLeft < startTimeMillis) {
                resetButton.setVisibility(View.VISIBLE);
            } else {
                resetButton.setVisibility(View.INVISIBLE);
            }
        }
    }

}
