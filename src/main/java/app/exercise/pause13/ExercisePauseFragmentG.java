/*
 * Runs the rest screen that comes before exercise 2. It shows that exercise's title, GIF and
 * details taken from FlexEnt03, counts down FlexEnt03.restSeconds, and then hands over to
 * ExerciseTimerFragmentB. Timers are stopped only through the paused and leaving flags: clicks and
 * lifecycle callbacks set them, and each onTick cancels itself while either flag is set, while
 * each onFinish returns early. Ticks record remainingMillis so that the continue button can start
 * a fresh timer from that point, replacing the one held in activeTimer. Voice prompts depend on
 * the "voz" preference and the end beep on "pito", both true by default.
 */
package app.exercise.pause13;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise23.ExerciseOneFragment;
import app.exercise23.ExerciseTimerFragmentB;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent03.FlexEnt03;

import com.bumptech.glide.Glide;

public class ExercisePauseFragmentG extends Fragment {

    private TextView timerText;
    private android.widget.ProgressBar progressBar;
    private com.felipecsl.gifimageview.library.GifImageView gifView;
    private int totalSeconds;
    private SharedPreferences prefs;
    /**
     * Initialised in onCreateView, ahead of every listener that speaks.
     */
    private SpeechHelper speechHelper = null;
    /**
     * Raised by pause, info, both arrows and onPause; cleared only by the continue button.
     */
    private boolean paused = false;
    /**
     * Raised only when an arrow navigates away, so late timer callbacks neither touch views nor
     * replace fragments.
     */
    private boolean leaving = false;
    /**
     * Remaining milliseconds from the last unpaused tick; 0 until a tick has run, and the length
     * used for a resumed countdown.
     */
    private long remainingMillis = 0;
    /**
     * The latest timer started here, which continue cancels before starting a new one.
     */
    private TickCountdownTimer activeTimer = null;
    /**
     * Set in onCreateView; prevTitle is announced by the back arrow, title by forward and at the
     * end, the rest passed to the details screen.
     */
    String prevTitle,title,description,gifUrl,videoUrl;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The back arrow announces title1, while this screen shows the fields ending in 2.
        prevTitle= FlexEnt03.title1;
        title= FlexEnt03.title2;
        description= FlexEnt03.desc2;
        gifUrl= FlexEnt03.gifUrl2;
        videoUrl= FlexEnt03.video2;
        TextView tv = (TextView) view.findViewById(R.id.titulo);
        tv.setText(title);
        gifView = (com.felipecsl.gifimageview.library.GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView ent = (ImageView) view.findViewById(R.id.ejer2);
        ent.setImageResource(R.drawable.ic_ejercicios);
        ent.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ent.getLayoutParams().height = 100;
        // Final copies for the info listener to capture.
        final String titleText = title;
        final String descriptionText = description;
        final String gifText = gifUrl;
        final String videoText = videoUrl;

        LinearLayout ll_info = (LinearLayout)view.findViewById(R.id.info);
        ll_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the details screen is open the countdown cancels at its next tick via
                // paused, and coming back leaves it stopped until continue is tapped.
                gifView.stopAnimation();
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titleText);
                i.putExtra("desc", descriptionText);
                i.putExtra("gif", gifText);
                i.putExtra("video", videoText);
                startActivity(i);
            }
        });

        TextView pausa = (TextView) view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        prefs= PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed once; a value that is not an integer throws NumberFormatException before the
        // timer starts.
        totalSeconds= Integer.parseInt(FlexEnt03.restSeconds);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees so the bar runs from the other end.
        progressBar.setRotation(180);


        timerText = (TextView) view.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());


        // Multiplied as int, then widened to long: 45 s becomes 45000 ms.
        long totalMillis = totalSeconds * 1000;


        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing does not cancel the timer here; its next tick finds paused set and
                // cancels itself, so remainingMillis keeps the last displayed value.
                gifView.stopAnimation();
                paused = true;

                boolean sono = prefs.getBoolean("voz",true);
                if(sono) {
                    String message = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(message);
                }

            }
        });

        ImageView atras = (ImageView) view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags go up before the replace so that a timer still pending cancels on its
                // next tick and its onFinish skips navigation.
                paused = true;
                leaving = true;


                boolean sono = prefs.getBoolean("voz",true);
                if(sono) {
                    String item=prevTitle;
                    speechHelper.speak(item);
                }

              // Going back leads to ExerciseOneFragment, announced with prevTitle.
              replaceFragment(new ExerciseOneFragment());

            }
        });

        ImageView siguiente = (ImageView) view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving on early announces title and opens ExerciseTimerFragmentB, where the
                // countdown would also end up.
                paused = true;
                leaving = true;

                boolean sono = prefs.getBoolean("voz",true);
                if(sono) {
                    String item=title;
                    speechHelper.speak(item);
                }
               replaceFragment(new ExerciseTimerFragmentB());

            }
        });




        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean sono = prefs.getBoolean("voz",true);
                if(sono) {
                    String message = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(message);
                }

                // Both flags must be cleared before the replacement timer starts, or its first
                // tick would cancel it.
                gifView.startAnimation();
                paused = false;
                leaving = false;
                // A new timer restarts from the last recorded tick, so up to 100 ms is repeated. A
                // tap while another timer is still running cancels that one first.
                if (activeTimer != null) {
                    activeTimer.cancel();
                }
                // E.g. paused with 8300 ms left, the new timer runs for 8300 ms.
                long resumeMillis = remainingMillis;
                TickCountdownTimer countdownTimer = new TickCountdownTimer(resumeMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || leaving) {
                            this.cancel();
                        } else {
                            // Whole seconds by truncation: 8300 ms shows 8.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the whole pause
                            int mprogress = (int) (millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(mprogress);
                            remainingMillis = millisUntilFinished;
                        }


                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown that finishes moves on directly, with no beep, no
                        // spoken title and no reset of the bar, unlike the first timer.
                        if (paused || leaving) {
                            return;
                        }

                        replaceFragment(new ExerciseTimerFragmentB());

                    }
                };
                activeTimer = countdownTimer;
                countdownTimer.start();

            }
        });



        // Initial countdown over the full rest, ticking every 100 ms.
        TickCountdownTimer countdownTimer = new TickCountdownTimer(totalMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || leaving) {
                    this.cancel();

                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the whole pause
                    int mprogress = (int) (millisUntilFinished / (totalSeconds * 10));
                    // For totalSeconds 45 the divisor is 450: 22500 ms left gives 50, 44900 ms
                    // gives 99.
                    progressBar.setProgress(mprogress);
                    // Only written on ticks that run while not paused, so a cancelling tick leaves
                    // the resume point unchanged.
                    remainingMillis = millisUntilFinished;
                }


            }

            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }

                // Normal end of the rest: beep if enabled, speak the title if enabled, empty the
                // bar, then open ExerciseTimerFragmentB.
                boolean pito = prefs.getBoolean("pito",true);
                if(pito) {
                    AlertSound.playAlert(getContext());
                }

                boolean sono = prefs.getBoolean("voz",true);
                if(sono) {
                    String item=title;
                    speechHelper.speak(item);
                }
                progressBar.setProgress(0);

               replaceFragment(new ExerciseTimerFragmentB());

            }
        };
        // Stored so that continue can cancel it later.
        activeTimer = countdownTimer;
        countdownTimer.start();

        return view;
    }
    @Override
    public void onPause() {

        super.onPause();
        // When the fragment pauses, the GIF stops and the flag makes the countdown cancel at its
        // next tick; nothing but continue clears the flag again.
        gifView.stopAnimation();
        paused = true;

    }

    @Override
    public void onStart() {
        super.onStart();

        // Each start restarts the GIF regardless of the paused flag.
        gifView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();

    }
    public void replaceFragment(Fragment fragment) {
        // Swaps the fragment in R.id.content_main of the parent manager; commit() queues the
        // transaction instead of running it at once.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
