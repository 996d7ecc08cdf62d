/*
 * Runs one timed exercise screen: it shows the title and animation taken from M04Act and counts
 * down M04Act.exerciseSeconds with a TickCountdownTimer that ticks every 100 ms. Each running tick
 * updates a seconds readout and a progress bar. The paused and skipped flags are shared by the
 * buttons, the lifecycle callbacks and the timer: either flag makes the next tick cancel the timer
 * and makes onFinish do nothing. The continue button builds a new timer from leftTime, the
 * remainder the last tick saw. An unpaused finish goes through stopCountdownTimer to
 * PauseFragmentOne, and the arrows jump straight to a pause screen.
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

import app.exercise.pause22.ExercisePauseAltFragment;
import app.exercise.pause22.PauseFragmentOne;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent04.M04Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseElevenFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifImageView;
    /**
     * Whole seconds for this exercise, parsed in onCreateView. It is also the base of the progress
     * divisor, so it must be positive.
     */
    private int Contador_11;
    private SpeechHelper tts = null;
	private boolean paused = false, skipped = false;
	private TickCountdownTimer timer;
    /**
     * Milliseconds left as of the last running tick. It stays 0 until a tick has run, and continue
     * uses it as the new timer's length.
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

        titulo = M04Act.exerciseTitle11;
        desc = M04Act.exerciseDesc11;
        gif = M04Act.gif11;
        video = M04Act.video11;
        // The spoken title on moving forward is exerciseTitle12, not this screen's own
        // exerciseTitle11.
        texto_a_hablar = M04Act.exerciseTitle12;

        TextView titulo1= v.findViewById(R.id.titulo);
        titulo1.setText(titulo);


        gifImageView= v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous click listener can capture them.
        final String desc_value =desc;
        final String titulo_value =titulo;
        final String gif_value =gif;
        final String video_value =video;

        ImageView ejer11 = (ImageView) v.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels and takes effect at the first layout pass.
        ejer11.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown: the flag makes the next tick
                // cancel the timer while leftTime keeps the remainder for continue.
                gifImageView.stopAnimation();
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
        // Throws NumberFormatException if exerciseSeconds is not an integer string.
        Contador_11= Integer.parseInt(M04Act.exerciseSeconds);

		ImageView btn_cont = (ImageView) v.findViewById(R.id.continuar);
		btn_cont.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifImageView.startAnimation();
				paused = false;
				skipped = false;
				long milis = leftTime;

				// Cancels the earlier timer so that two timers never write leftTime and the views
				// at once.
				if (timer != null) {
					timer.cancel();
				}
				timer = new TickCountdownTimer(milis, 100) {

					@Override
					public void onTick(long tiempoRestante)
					{
						// Pause and skip only set flags, so cancellation happens here, at most
						// about one 100 ms interval after the press.
						if (paused || skipped) {
							cancel();
						} else {
					    	// Integer division shows whole seconds: 29950 ms left displays 29.
					    	timerText.setText(String.valueOf(tiempoRestante / 1000));
					    	// Remaining time as a percentage of the full length: with 30 seconds
					    	// the divisor is 300, so 15000 ms left gives 50 and 30000 gives 100.
					    	int progress = (int) (tiempoRestante / (Contador_11 * 10));
					    	progressBar.setProgress(progress);
							leftTime = tiempoRestante;
						}
					}

					@Override
					public void onFinish()
					{
                        // A paused or skipped timer must not navigate; after a skip, the screen
                        // has already been replaced.
                        if (paused || skipped) {
                            return;
                        }
                        stopCountdownTimer();
                    }

				};
				timer.start();

				// The "voz" preference gates all speech and counts as on when it is unset.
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
				// The timer keeps running until its next tick sees this flag.
				paused = true;
			}
		});


        ImageView btn_left = (ImageView) v.findViewById(R.id.left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // Both flags are set so that neither a pending tick nor onFinish acts after the
                // screen is left.
                skipped = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Speaks the pause phrase followed by this exercise's own title, while the
                    // right arrow speaks texto_a_hablar.
                    tts.speak(text+titulo);
                }

                navigateTo(new ExercisePauseAltFragment());
            }
        });

        ImageView btn_right = (ImageView) v.findViewById(R.id.right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    tts.speak(text+texto_a_hablar);
                }

                navigateTo(new PauseFragmentOne());
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar shrinks toward the opposite end as progress falls.
        progressBar.setRotation(180);

        timerText = (TextView) v.findViewById(R.id.timer);

        // Created before the timer starts. Clicks that use tts only arrive after the view is
        // shown.
        tts = new SpeechHelper();
        tts.init(getContext());

        final long milis = (Contador_11*1000);
        // Non-null only if the view is recreated for the same fragment instance; the old timer is
        // cancelled first.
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
					int progress = (int) (tiempoRestante / (Contador_11 * 10));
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
        // Started only after progressBar and timerText are assigned, because onTick writes to
        // both.
        timer.start();

		return  v;
	}

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The flag makes the next tick cancel the timer and keeps onFinish from navigating while
        // the fragment is in the background.
        paused = true;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Only the animation restarts; the countdown stays stopped until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Reached only from an onFinish that found neither flag set. It empties the bar, then plays
     * the "pito" alert and speaks the pause phrase with texto_a_hablar, each if its default-on
     * preference allows, and then moves to PauseFragmentOne.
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
        navigateTo(new PauseFragmentOne());
	}

    public void navigateTo(Fragment fragment)
    {
        // Replaces whatever fills content_main in the parent manager, which removes this
        // fragment's view; commit schedules the change rather than running it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
