/*
 * Drives a single timed exercise screen for the first exercise: it loads title and animation from
 * M04Act and runs a TickCountdownTimer with a 100 ms interval over M04Act.exerciseSeconds. Each
 * running tick updates the seconds readout and the progress bar and saves the remainder in
 * leftTime. The buttons and onPause never cancel the timer directly; they set paused or skipped,
 * and the next tick cancels itself while onFinish skips navigation. Continue replaces the timer
 * with a fresh one of length leftTime. A natural finish, or the right arrow, leads to
 * PauseFragmentTwo2; the left arrow only pauses.
 */
package app.exercise.timer6;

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

import app.exercise.pause22.PauseFragmentTwo2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent04.M04Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseOneFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifImageView;
    /**
     * Exercise length in whole seconds. The progress math divides by ten times this value, so zero
     * is not allowed.
     */
    private int contador_f;
    private SpeechHelper tts = null;
	private boolean paused = false, skipped = false;;
	private TickCountdownTimer timer;
    /**
     * Remainder in milliseconds from the last running tick, 0 before the first one.
     */
    private long leftTime = 0;

    SharedPreferences sharedPref;
    String titulo;
    String desc;
    String gif;
    String video;
    String texto_a_hablar;


	@Override
	public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        titulo = M04Act.exerciseTitle1;
        desc = M04Act.exerciseDesc1;
        gif = M04Act.gif1;
        video = M04Act.video1;
        // The title read aloud on leaving is exerciseTitle2 rather than this exercise's own.
        texto_a_hablar = M04Act.exerciseTitle2;

        TextView titulo1= v.findViewById(R.id.titulo);
        titulo1.setText(titulo);


        gifImageView= v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies that the info click listener captures.
        final String titulo_value =titulo;
        final String desc_value =desc;
        final String gif_value =gif;
        final String video_value =video;

        ImageView ejer1 = (ImageView) v.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, applied at the first layout.
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

		LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gifImageView.stopAnimation();
				// Opening the detail screen stops the countdown at its next tick, keeping leftTime
				// so continue can resume.
				paused = true;

				Intent i = new Intent(getContext(), DetailActCls.class);
				i.putExtra("titulo", titulo_value);
				i.putExtra("desc", desc_value);
				i.putExtra("gif", gif_value);
				i.putExtra("video", video_value);
				startActivity(i);


			}
		});

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if exerciseSeconds is not numeric.
        contador_f= Integer.parseInt(M04Act.exerciseSeconds);

		ImageView btn_cont = (ImageView) v.findViewById(R.id.continuar);
		btn_cont.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.startAnimation();
				paused = false;
				skipped = false;
				// Starts a fresh timer from the saved remainder; the earlier timer is cancelled
				// first.
				long milis = leftTime;

				if (timer != null) {
					timer.cancel();
				}
				timer = new TickCountdownTimer(milis, 100) {

					@Override
					public void onTick(long tiempoRestante)
					{
						// Pause, skip and onPause only set flags; the timer stops here, within
						// about one 100 ms tick of the request.
						if (paused || skipped) {
							cancel();
						} else {
							// Whole seconds by integer division: 4999 ms left shows 4.
							timerText.setText(String.valueOf(tiempoRestante / 1000));
							// Percentage left of the full run: with contador_f 20 the divisor is
							// 200, so 10000 ms left gives 50.
							int progress = (int) (tiempoRestante / (contador_f * 10));
							progressBar.setProgress(progress);
							leftTime = tiempoRestante;
						}
					}

					@Override
					public void onFinish()
					{
                        // A stopped or skipped timer must not trigger the pause-screen navigation
                        // a second time.
                        if (paused || skipped) {
                            return;
                        }
                        stopCountdownTimer();
                    }

				};
				timer.start();

				// Speech is on unless the "voz" preference has been turned off.
				if (sharedPref.getBoolean("voz", true)) {
					String text = getResources().getString(R.string.sn_weiter);
					tts.speak(text);
				}
			}
		});

		ImageView btn_pause = (ImageView) v.findViewById(R.id.pausa);
		btn_pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.stopAnimation();
				if (sharedPref.getBoolean("voz", true)) {
					String text = getResources().getString(R.string.sn_pause);
					tts.speak(text);
				}
				paused = true;
			}
		});


        ImageView btn_left = (ImageView) v.findViewById(R.id.left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				// Here the left arrow behaves just like the pause button and stays on this screen.
				gifImageView.stopAnimation();
				if (sharedPref.getBoolean("voz", true)) {
					String text = getResources().getString(R.string.sn_pause);
					tts.speak(text);
				}
				paused = true;
            }
        });

        ImageView btn_right = (ImageView) v.findViewById(R.id.right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // skipped is set too, so a late onFinish cannot navigate again after this
                // transition.
                skipped = true;

				if (sharedPref.getBoolean("voz", true)) {
					String text = getResources().getString(R.string.pausa);
					tts.speak(text+texto_a_hablar);
				}
                navigateTo(new PauseFragmentTwo2());
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties toward the opposite side as the percentage drops.
        progressBar.setRotation(180);

        timerText = (TextView) v.findViewById(R.id.timer);

        tts = new SpeechHelper();
        // Ready before any click can use it, because clicks come only after the view is shown.
        tts.init(getContext());

        // For example, 20 seconds becomes 20000 ms.
        final long milis = (contador_f*1000);


        // Only non-null when the view is rebuilt on the same instance; the stale timer is
        // cancelled.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(milis, 100) {

            @Override
            public void onTick(long tiempoRestante)
            {
            	if (paused || skipped) {
            		cancel();
				} else {
					timerText.setText(String.valueOf(tiempoRestante / 1000));
					int progress = (int) (tiempoRestante / (contador_f * 10));
					progressBar.setProgress(progress);
					leftTime = tiempoRestante;
				}
            }

            @Override
            public void onFinish()
            {
            	if (paused || skipped) {
            		return;
            	}
            	stopCountdownTimer();
            }

        };
        // Started last, after the views that onTick writes have been looked up.
        timer.start();

		return  v;

	}
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Stops the countdown at its next tick and keeps onFinish from navigating while the
        // fragment is not in the foreground.
        paused = true;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Restarts the animation only; the user must press continue to resume counting.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Runs only when the countdown ends with neither flag set. It clears the bar, beeps if "pito"
     * allows, speaks the pause phrase plus texto_a_hablar if "voz" allows (both default on), and
     * shows PauseFragmentTwo2.
     */
    private void stopCountdownTimer() {
		progressBar.setProgress(0);

		if (sharedPref.getBoolean("pito", true)) {
			AlertSound.playAlert(getContext());
		}
		if (sharedPref.getBoolean("voz", true)) {
			String text = getResources().getString(R.string.pausa);
			tts.speak(text+texto_a_hablar);
		}
        navigateTo(new PauseFragmentTwo2());
	}

    public void navigateTo(Fragment fragment)
    {
        // Swaps the content_main container's fragment in the parent manager; the commit is queued,
        // not run at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
