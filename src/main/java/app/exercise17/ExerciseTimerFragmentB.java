/*
 * Drives a single timed exercise page. It takes its title, GIF and video links from PainEnt04's
 * index-8 fields and counts down from exerciseSeconds, showing whole seconds and a draining
 * progress bar. The paused and skipping flags are shared by every handler and by both timer
 * callbacks: setting either flag makes the active timer cancel itself at its next tick. Continue
 * replaces the held timer with one started from remainingMillis. Skipping back, skipping forward
 * and finishing each swap in a pause fragment, and finishing also plays an alert.
 */
package app.exercise17;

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

import app.pause5.Pause8Fragment;
import app.pause5.Pause9Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent04.PainEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentB extends Fragment {
	private GifImageView gifView;
	private boolean paused = false;
	/**
	 * The only reference to the live countdown. Continue cancels it through this field before
	 * installing a new one.
	 */
	private TickCountdownTimer timer;
	/** if skipping is true the timer will stop on the next tick */
	private boolean skipping = false;
	private SharedPreferences shared;
	private int totalTime; // tiempo en segundos
	/**
	 * Set only late in onCreateView, after every listener is registered. Speaking works because
	 * clicks come after that.
	 */
	private SpeechHelper speechUtils = null;
	private ProgressBar progressBar;
	private TextView timerText;
	String titulo, desc, gifUrl, videoUrl;
	/**
	 * ttsString is the index-9 title announced on the forward paths. remainingMillis is updated on
	 * each tick and read by continue.
	 */
	String ttsString;	private long remainingMillis = 0;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

		// Obtener datos desde PainEnt04
		titulo = PainEnt04.exerciseTitle8;
		desc = PainEnt04.exerciseDesc8;
		gifUrl = PainEnt04.exerciseGif8;
		videoUrl = PainEnt04.exerciseVideo8;
		ttsString = PainEnt04.exerciseTitle9;

		// Mostrar datos en la vista
		TextView titleText = rootView.findViewById(R.id.titulo);
		titleText.setText(titulo);

		// Cargar GIF usando ImageLoader
		gifView = rootView.findViewById(R.id.gifImageView);
		// The load follows the fragment's lifecycle through Glide.with(this).
		Glide.with(this)
				.load(gifUrl)
				.into(gifView);



		// Variables necesarias en clase anónima
		final String finalTitulo = titulo;
		final String finalDesc = desc;
		final String finalGifUrl = gifUrl;
		final String finalVideoUrl = videoUrl;

		ImageView exImage = rootView.findViewById(R.id.ejer8);
		exImage.setImageResource(R.drawable.ic_tool_8);
		ViewGroup.LayoutParams params = exImage.getLayoutParams();
		// The height is changed before the first layout, so it takes effect without a relayout
		// request.
		params.height = 100;

		LinearLayout infoButton = rootView.findViewById(R.id.info);
		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gifView.stopAnimation();
				// Launching details only sets paused. The countdown halts at its next tick and
				// waits for continue.
				paused = true;
				Intent intent = new Intent(getContext(), DetailActCls.class);
				intent.putExtra("titulo", finalTitulo);
				intent.putExtra("desc", finalDesc);
				intent.putExtra("gif", finalGifUrl);
				intent.putExtra("video", finalVideoUrl);
				startActivity(intent);
			}
		});

		// Inicializar temporizador
		shared = PreferenceManager.getDefaultSharedPreferences(getContext());
		// A value that is not an integer makes parseInt throw and prevents the view from being
		// created.
		totalTime = Integer.parseInt(PainEnt04.exerciseSeconds);

		// Botón continuar
		final ImageView continuar = rootView.findViewById(R.id.continuar);
		continuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Resuming starts a new timer from remainingMillis. The held earlier timer is
				// cancelled first, so only one runs.
				gifView.startAnimation();
				paused = false;
				skipping = false;
				// Reads 0 if continue is tapped before any tick has recorded a value.
				long msLeft = remainingMillis;
				if (timer != null) {
					timer.cancel();
				}
				timer = new TickCountdownTimer(msLeft, 100) {
					@Override
					public void onFinish() {
						// Prevents a second navigation when a skip has already set the flags
						// before the countdown ended.
						if (paused || skipping) {
							return;
						}
						onCountdownFinished();
					}
					@Override
					public void onTick(long millisUntilFinished) {
						if (!paused && !skipping) {
							timerText.setText(String.valueOf(millisUntilFinished / 1000));
							// With totalTime 40 the divisor is 400, so 20000 ms left gives 50,
							// half of the full 100.
							int progress = (int) (millisUntilFinished / (totalTime * 10));
							progressBar.setProgress(progress);
							remainingMillis = millisUntilFinished;
						} else {
							cancel();
						}
					}
				};
				timer.start();
				// A missing "voz" preference counts as true.
				if (shared.getBoolean("voz", true)) {
					String text = getResources().getString(R.string.sn_weiter);
					speechUtils.speak(text);
				}
			}
		});

		ImageView pausa = rootView.findViewById(R.id.pausa);
		pausa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gifView.stopAnimation();
				if (shared.getBoolean("voz", true)) {
					String text = getResources().getString(R.string.sn_pause);
					speechUtils.speak(text);
				}
				// The timer cancels itself on the tick after this flag is set.
				paused = true;
			}
		});

		ImageView left = rootView.findViewById(R.id.left);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Setting skipping as well keeps a pending finish from calling onCountdownFinished
				// after the fragment has been swapped.
				paused = true;
				skipping = true;
				if (shared.getBoolean("voz", true)) {
					// The backward path announces this page's own title and goes to
					// Pause8Fragment.
					String text = getResources().getString(R.string.pausa) + titulo;
					speechUtils.speak(text);
				}
				replaceFragment(new Pause8Fragment());
			}
		});

		ImageView right = rootView.findViewById(R.id.right);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				paused = true;
				skipping = true;
				if (shared.getBoolean("voz", true)) {
					// The forward path announces the index-9 title and goes to Pause9Fragment,
					// which is also where a completed countdown leads.
					String text = getResources().getString(R.string.pausa) + ttsString;
					speechUtils.speak(text);
				}
				replaceFragment(new Pause9Fragment());
			}
		});

		progressBar = rootView.findViewById(R.id.progressBar);
		// The flip makes the shrinking bar empty toward the other side.
		progressBar.setRotation(180);
		timerText = rootView.findViewById(R.id.timer);

		// Temporizador inicial
		speechUtils = new SpeechHelper();
		speechUtils.init(getContext());
		long msLeft = totalTime * 1000;
		// Cancels a timer left by an earlier view of this same instance. On the first call timer
		// is still null.
		if (timer != null) {
			timer.cancel();
		}
		timer = new TickCountdownTimer(msLeft, 100) {
			@Override
			public void onFinish() {
				if (paused || skipping) {
					return;
				}
				onCountdownFinished();
			}
			@Override
			public void onTick(long millisUntilFinished) {
				if (!paused && !skipping) {
					timerText.setText(String.valueOf(millisUntilFinished / 1000));
					int progress = (int) (millisUntilFinished / (totalTime * 10));
					progressBar.setProgress(progress);
					remainingMillis = millisUntilFinished;
				} else {
					cancel();
				}
			}
		};
		timer.start();

		return rootView;
	}

	/**
	 * Runs only when the countdown ends unpaused and unskipped. The alert is skipped only if
	 * "pito" is stored as false.
	 */
	private void onCountdownFinished() {
		progressBar.setProgress(0);
		if (shared.getBoolean("pito", true)) {
			AlertSound.playAlert(getContext());
		}
		if (shared.getBoolean("voz", true)) {
			String text = getResources().getString(R.string.pausa) + ttsString;
			speechUtils.speak(text);
		}
		replaceFragment(new Pause9Fragment());
	}

	@Override
	public void onPause() {
		super.onPause();
		gifView.stopAnimation();
		// Only continue clears this flag, so the countdown stays halted after the fragment
		// returns.
		paused = true;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The GIF animates again on start even if the countdown remains paused.
		gifView.startAnimation();
	}

	@Override
	public void onStop() {
		super.onStop();
		gifView.stopAnimation();
	}

        /**
         * commit queues the replacement of content_main without adding a back stack entry.
         */
        public void replaceFragment(Fragment fragment) {
		FragmentTransaction ft = getParentFragmentManager().beginTransaction();
		ft.replace(R.id.content_main, fragment);
		ft.commit();
	}
}
