/*
 * Runs one timed exercise step of a 28-day plan. It finds the first day flagged in the "EstPlan1"
 * preferences, copies that day's exercise strings into fields, shows the title and animated GIF,
 * and counts down durationSeconds with a number and a rotated progress bar. The timers, the button
 * listeners and the lifecycle callbacks share the paused and navigating flags, remainingMillis and
 * countdown. Setting a flag makes the running timer cancel itself on its next tick, and the
 * continue button starts a fresh timer from remainingMillis. The left and right arrows, and a
 * countdown that ends with neither flag set, replace this fragment with PauseFragment3 or
 * PauseFragment4 through showFragment, speaking prompts when the "voz" preference is on.
 */
package app.exercise18;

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

import app.pause6.PauseFragment3;
import app.pause6.PauseFragment4;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Fragment whose whole view is built in onCreateView; the fields below carry the chosen exercise
 * and the countdown state between that method, its listeners and the lifecycle callbacks.
 */
public class ExerciseFragment8 extends Fragment {
    private GifImageView gifView;
    /**
     * Exercise strings copied from the selected day class. title is shown and is spoken by the
     * left arrow; voiceText is spoken by the right arrow and when the countdown ends; the other
     * three are sent to the detail screen.
     */
    String title,description,gifUrl,videoUrl,voiceText;
    private TextView timerText;
    /**
     * Exercise length in seconds, parsed from secondsText; it also scales the progress value on
     * every tick.
     */
    private int durationSeconds;
    private ProgressBar progressBar;
    /**
     * Static, so one value is shared by every instance of this class. onCreateView overwrites it
     * only when a day flag matches; otherwise the value left by an earlier assignment is parsed.
     */
    public static String secondsText;
    private SpeechHelper voice=null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue. While it is set,
     * a running timer cancels itself on its next tick and its onFinish returns without doing
     * anything.
     */
    private boolean paused=false;
    private TickCountdownTimer countdown;
    /**
     * navigating marks that a move to a pause screen has started, so a timer must not also call
     * onCountdownFinished; only continue clears it. prefs is the default preferences file that
     * holds the "voz" and "pito" switches, and it is assigned in onCreateView before any listener
     * can run.
     */
    private boolean navigating=false;private SharedPreferences prefs;
    /**
     * Milliseconds left as of the last tick that updated the UI. It is 0 until the first such
     * tick, and it is the starting length of the timer the continue button builds.
     */
    private long remainingMillis=0;

    public ExerciseFragment8() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without attaching; the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Day-progress flags of the plan. dia01 defaults to true and every other day to false, so
        // with nothing stored the day 1 exercise is chosen.
        SharedPreferences planPrefs = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);
        boolean dia1 = planPrefs.getBoolean("dia01", true);
        boolean dia2 = planPrefs.getBoolean("dia02", false);
        boolean dia3 = planPrefs.getBoolean("dia03", false);
        boolean dia4 = planPrefs.getBoolean("dia04", false);
        boolean dia5 = planPrefs.getBoolean("dia05", false);
        boolean dia6 = planPrefs.getBoolean("dia06", false);
        boolean dia7 = planPrefs.getBoolean("dia07", false);
        boolean dia8 = planPrefs.getBoolean("dia08", false);
        boolean dia9 = planPrefs.getBoolean("dia09", false);
        boolean dia10 = planPrefs.getBoolean("dia10", false);
        boolean dia11 = planPrefs.getBoolean("dia11", false);
        boolean dia12 = planPrefs.getBoolean("dia12", false);
        boolean dia13 = planPrefs.getBoolean("dia13", false);
        boolean dia14 = planPrefs.getBoolean("dia14", false);
        boolean dia15 = planPrefs.getBoolean("dia15", false);
        boolean dia16 = planPrefs.getBoolean("dia16", false);
        boolean dia17 = planPrefs.getBoolean("dia17", false);
        boolean dia18 = planPrefs.getBoolean("dia18", false);
        boolean dia19 = planPrefs.getBoolean("dia19", false);
        boolean dia20 = planPrefs.getBoolean("dia20", false);
        boolean dia21 = planPrefs.getBoolean("dia21", false);
        boolean dia22 = planPrefs.getBoolean("dia22", false);
        boolean dia23 = planPrefs.getBoolean("dia23", false);
        boolean dia24 = planPrefs.getBoolean("dia24", false);
        boolean dia25 = planPrefs.getBoolean("dia25", false);
        boolean dia26 = planPrefs.getBoolean("dia26", false);
        boolean dia27 = planPrefs.getBoolean("dia27", false);
        boolean dia28 = planPrefs.getBoolean("dia28", false);

        // The first true flag in day order wins; for example, with dia01 and dia05 both true, the
        // day 1 strings are used. The day classes name their fields differently, so each branch
        // lists its own. If no flag is true, the instance strings stay null and secondsText keeps
        // whatever an earlier assignment left.
        if (dia1) {
            // Exercise data for Día 1
            title =Dia01.exerciseTitle3;
            description = Dia01.exerciseDesc3;
            gifUrl = Dia01.exerciseGif3;
            videoUrl = Dia01.exerciseVideo3;
            // voiceText takes the day class's fourth title field rather than the third, and it is
            // what gets spoken before the following pause screen.
            voiceText =  Dia01.exerciseTitle4;
            secondsText= Dia01.secsExercise;
        } else if (dia2) {
            // Exercise data for Día 2
            title = Dia02.title03;
            description = Dia02.desc03;
            gifUrl = Dia02.gif03;
            videoUrl = Dia02.video03;
            voiceText = Dia02.title04;
            secondsText= Dia02.exerciseSeconds;
        } else if (dia3) {
            // Exercise data for Día 3
            title = Dia03.title03;
            description =Dia03.desc03;
            gifUrl =Dia03.gif03;
            videoUrl = Dia03.video03;
            voiceText = Dia03.title04;
            secondsText= Dia03.exerciseSeconds;
        } else if (dia4) {
            // Exercise data for Día 4
            title = Dia04.title03;
            description = Dia04.desc03;
            gifUrl =Dia04.gif03;
            videoUrl = Dia04.video03;
            voiceText = Dia04.title04;
            secondsText= Dia04.exerciseSeconds;
        } else if (dia5) {
            title = Dia05.title03;
            description = Dia05.desc03;
            gifUrl =Dia05.gif03;
            videoUrl = Dia05.video03;
            voiceText = Dia05.title04;
            secondsText= Dia05.exerciseSeconds;
        } else if (dia6) {
            title = Dia06.exerciseTitle03;
            description = Dia06.exerciseDesc08;
            gifUrl =Dia06.gifUrl03;
            videoUrl = Dia06.videoUrl03;
            voiceText = Dia06.exerciseTitle04;
            secondsText= Dia06.exerciseSeconds;
        } else if (dia7) {
            title = Dia07.title03;
            description = Dia07.desc03;
            gifUrl =Dia07.gif03;
            videoUrl = Dia07.video03;
            voiceText = Dia07.title04;
            secondsText= Dia07.exerciseSeconds;
        } else if (dia8) {
            title = Dia08.title03;
            description = Dia08.desc03;
            gifUrl =Dia08.gif03;
            videoUrl = Dia08.video03;
            voiceText = Dia08.title04;
            secondsText= Dia08.exerciseSeconds;
        } else if (dia9) {
            title = Dia09.title03;
            description = Dia09.desc03;
            gifUrl =Dia09.gifUrl03;
            videoUrl = Dia09.videoUrl03;
            voiceText = Dia09.title04;
            secondsText= Dia09.exerciseSecs;
        } else if (dia10) {
            title = Dia10.title03;
            description = Dia10.description03;
            gifUrl =Dia10.gifUrl03;
            videoUrl = Dia10.videoUrl03;
            voiceText = Dia10.title04;
            secondsText= Dia10.exerciseSeconds;
        }else if (dia11) {
            title = Dia11.exercise3Title;
            description = Dia11.exercise3Desc;
            gifUrl =Dia11.exercise3Gif;
            videoUrl = Dia11.exercise3Video;
            voiceText = Dia11.exercise4Title;
            secondsText= Dia11.exerciseSeconds;
        }else if (dia12) {
            title = Dia12.exerciseTitle3;
            description = Dia12.exerciseDesc3;
            gifUrl =Dia12.exerciseGif3;
            videoUrl = Dia12.exerciseVideo3;
            voiceText = Dia12.exerciseTitle4;
            secondsText= Dia12.workSeconds;
        }else if (dia13) {
            title = Dia13.exerciseTitle3;
            description = Dia13.exerciseDesc3;
            gifUrl =Dia13.exerciseGif3;
            videoUrl = Dia13.exerciseVideo3;
            voiceText = Dia13.exerciseTitle4;
            secondsText= Dia13.exerciseSeconds;
        }else if (dia14) {
            title = Dia14.title03;
            description = Dia14.desc03;
            gifUrl =Dia14.gifUrl03;
            videoUrl = Dia14.video03;
            voiceText = Dia14.title04;
            secondsText= Dia14.seconds;
        }else if (dia15) {
            title = Dia15.title3;
            description = Dia15.desc3;
            gifUrl =Dia15.gifUrl3;
            videoUrl = Dia15.videoUrl3;
            voiceText = Dia15.title4;
            secondsText= Dia15.exerciseSeconds;
        }else if (dia16) {
            title = Dia16.exerciseTitle03;
            description = Dia16.exerciseDesc03;
            gifUrl =Dia16.exerciseGif03;
            videoUrl = Dia16.exerciseVideo03;
            voiceText = Dia16.exerciseTitle04;
            secondsText= Dia16.exerciseSecs;
        }else if (dia17) {
            title = Dia17.exercise3Title;
            description = Dia17.exercise3Desc;
            gifUrl =Dia17.exercise3Gif;
            videoUrl = Dia17.exercise3Video;
            voiceText = Dia17.exercise4Title;
            secondsText= Dia17.exerciseSeconds;
        }else if (dia18) {
            title = Dia18.exerciseTitle3;
            description = Dia18.exerciseDesc3;
            gifUrl =Dia18.exerciseGifUrl3;
            videoUrl = Dia18.exerciseVideoUrl3;
            voiceText = Dia18.exerciseTitle4;
            secondsText= Dia18.exerciseSeconds;
        }else if (dia19) {
            title = Dia19.exerciseTitle3;
            description = Dia19.exerciseDesc3;
            gifUrl =Dia19.exerciseGif3;
            videoUrl = Dia19.exerciseVideo3;
            voiceText = Dia19.exerciseTitle4;
            secondsText= Dia19.exerciseSeconds;
        }else if (dia20) {
            title = Dia20.exerciseTitle3;
            description = Dia20.exerciseDesc3;
            gifUrl =Dia20.exerciseGif3;
            videoUrl = Dia20.exerciseVideo3;
            voiceText = Dia20.exerciseTitle4;
            secondsText= Dia20.exerciseSeconds;
        }else if (dia21) {
            title = Dia21.title03;
            description = Dia21.description03;
            gifUrl =Dia21.gif03;
            videoUrl = Dia21.video03;
            voiceText = Dia21.title04;
            secondsText= Dia21.exerciseSeconds;
        }else if (dia22) {
            title = Dia22.exerciseTitle3;
            description = Dia22.exerciseDesc3;
            gifUrl =Dia22.exerciseGifUrl3;
            videoUrl = Dia22.exerciseVideoUrl3;
            voiceText = Dia22.exerciseTitle4;
            secondsText= Dia22.exerciseSeconds;
        }else if (dia23) {
            title = Dia23.exerciseTitle03;
            description = Dia23.exerciseDesc03;
            gifUrl =Dia23.gifUrl03;
            videoUrl = Dia23.videoUrl03;
            voiceText = Dia23.exerciseTitle04;
            secondsText= Dia23.exerciseSecs;
        }else if (dia24) {
            title = Dia24.exercise3Title;
            description = Dia24.exercise3Desc;
            gifUrl =Dia24.exercise3Gif;
            videoUrl = Dia24.exercise3Video;
            voiceText = Dia24.exercise4Title;
            secondsText= Dia24.exerciseSeconds;
        }else if (dia25) {
            title= Dia25.exerciseTitle03;
            description = Dia25.exerciseDesc03;
            gifUrl =Dia25.exerciseGif03;
            videoUrl = Dia25.exerciseVideo03;
            voiceText = Dia25.exerciseTitle04;
            secondsText= Dia25.exerciseSeconds;
        }else if (dia26) {
            title = Dia26.title3;
            description = Dia26.desc3;
            gifUrl =Dia26.gifUrl3;
            videoUrl = Dia26.videoUrl3;
            voiceText = Dia26.title4;
            secondsText= Dia26.timeExercise;
        }else if (dia27) {
            title = Dia27.titulo03;
            description = Dia27.desc03;
            gifUrl =Dia27.gif03;
            videoUrl = Dia27.video03;
            voiceText = Dia27.titulo04;
            secondsText= Dia27.duration;
        }else if (dia28) {
            title = Dia28.exerciseTitle3;
            description = Dia28.exerciseDesc3;
            gifUrl =Dia28.exerciseGif3;
            videoUrl = Dia28.exerciseVideo3;
            voiceText = Dia28.exerciseTitle4;
            secondsText= Dia28.exerciseSeconds;
        }


        TextView titleTextView = rootView.findViewById(R.id.titulo);


        titleTextView.setText(title);

// Find the GifImageView within the fragment
         gifView = rootView.findViewById(R.id.gifImageView);

// Load and display the GIF
        Glide.with(this)
                .load(gifUrl) // gifUrl is the URL of the GIF
                .into(gifView);

        // Set the listener for the info LinearLayout
        String tit = title;
        // These locals capture the strings as they are at this point, so the info listener sends
        // these values whatever happens to the fields later.
        String des = description;
        String gi = gifUrl;
        String vi = videoUrl;



        // Sets the icon and a fixed layout height of 100 pixels; the view is not attached yet, so
        // the new height applies at its first layout.
        ImageView ejer3ImageView = rootView.findViewById(R.id.ejer3);ejer3ImageView.setImageResource(R.drawable.ic_tool_8);
        ejer3ImageView.getLayoutParams().height=100;
        LinearLayout info=rootView.findViewById(R.id.info);
        // Opening the details stops the GIF and sets paused, so the timer cancels on its next
        // tick. After returning, the user resumes with continue, since onResume restarts only the
        // GIF.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused=true;
                // DetailActCls receives the exercise under the extra keys titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tit);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gi);
                intent.putExtra("video", vi);
                startActivity(intent);

            }
        });
        // Both switches read from here, "voz" and "pito", default to true when no value is stored.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // secondsText must be a decimal integer string, or parseInt throws NumberFormatException,
        // as it also does for null. For example, "30" gives 30, which becomes a 30000 ms countdown
        // below.
        durationSeconds = Integer.parseInt(secondsText);
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Continue also acts while the timer is running: it cancels the current countdown and
        // starts again from the last recorded remainingMillis, not from the full duration.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them and cancel it at once.
                paused=false;
                navigating=false;

                // Resume the countdown from the remaining time
                long remainingM = remainingMillis;
                // Same tick and finish logic as the initial timer built further down, but starting
                // from remainingM, which is 0 if no tick has recorded a value yet.
                TickCountdownTimer timer = new TickCountdownTimer(remainingM, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The timer stops itself unless continue cancels it first. Pause
                        // and navigation only set the flags, and the next tick, at most about 100
                        // ms later, cancels it.
                        if (!paused && !navigating) {
                            // Truncates to whole seconds; for example, 14999 ms left shows 14.
                            int seconds = (int) (millisUntilFinished / 1000);
                            timerText.setText(String.valueOf(seconds));

                            // Update the progress value based on the remaining time
                            float progress =  ( millisUntilFinished / (durationSeconds*10));

                            // millisUntilFinished is a long, so the division is integer division.
                            // With durationSeconds 30 the divisor is 300: 30000 ms left gives 100
                            // and 15000 gives 50, so the bar falls from 100 toward 0.
                            // durationSeconds must be above zero, or the division throws
                            // ArithmeticException.
                            progressBar.setProgress((int) progress);
                            // Only ticks that pass the flag check record the remaining time, so
                            // after a pause remainingMillis holds the value from just before it.
                            remainingMillis = millisUntilFinished;
                        } else {
                            // If the fragment is paused, cancel the timer without updating the UI
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };


                // Cancels the previous timer so that at most one timer held in countdown keeps
                // ticking and writing remainingMillis.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

                // voice is created in onCreateView after these listeners are registered, but
                // before any click can reach this point.
                if (prefs.getBoolean("voz", true)) {
                    String title3 = getResources().getString(R.string.sn_weiter);
                    voice.speak(title3);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Pause only stops the GIF, speaks and sets the flag. The running timer stops itself on
        // its next tick, and remainingMillis then holds the value that continue resumes from.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String title1 = getResources().getString(R.string.sn_pause);
                    voice.speak(title1);
                }
                paused=true;
            }});

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused=true;
                // Setting navigating as well as paused keeps a timer that is about to finish from
                // also calling onCountdownFinished and starting a second navigation.
                navigating=true;
                if (prefs.getBoolean("voz", true)) {
                    String title1 = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by this exercise's title, while the right
                    // arrow appends voiceText instead.
                    voice.speak(title1+title);
                }
                // Reemplazar el fragmento con la pausa anterior
                showFragment(new PauseFragment3());

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Moves on to PauseFragment4, the same screen that onCountdownFinished opens.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused=true;
                navigating=true;
                if (prefs.getBoolean("voz", true)) {
                    String title1 = getResources().getString(R.string.pausa);
                    voice.speak(title1+voiceText);
                }
                // Reemplazar el fragmento con la pausa siguiente
                showFragment(new PauseFragment4());

            }
        });
// Initialize the progress bar and timer TextView
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotate the circle by 180 degrees
        progressBar.setRotation(180);
        // progressBar and timerText are found here, before the timer below is started, so its
        // ticks have views to write to.
        timerText = rootView.findViewById(R.id.timer);

        // Created after the listeners are registered; the listeners use voice only when clicked,
        // and by then it is set.
        voice=new SpeechHelper();
        voice.init(getContext());

// Initialize and start the countdown
        long durationMillis = durationSeconds * 1000; // Convert seconds to milliseconds

        // Initial timer over the full duration, with ticks 100 ms apart; for example,
        // durationSeconds 30 gives 30000 ms. It shares the flag checks and the progress formula
        // with the continue button's timer.
        TickCountdownTimer timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    int seconds = (int) (millisUntilFinished / 1000);
                    timerText.setText(String.valueOf(seconds));

                    // Update the progress value based on the remaining time
                    float progress =   (millisUntilFinished / (durationSeconds*10));

                    progressBar.setProgress((int) progress);
                    // Recorded so that a later continue resumes from this point.
                    remainingMillis = millisUntilFinished;
                } else {
                    // If the fragment is paused, cancel the timer without updating the UI
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // This runs only if neither flag is set now. A tick that saw one has already
                // cancelled the timer, so such a timer never gets here.
                onCountdownFinished();
            }
        };


        // countdown is null when this fragment instance first creates its view; if the view is
        // created again, the old timer is cancelled before the new one takes its place.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return rootView;
    }

    /**
     * Shared end step of both timers, reached only from onFinish while neither flag is set. It
     * resets the bar, plays the alert when "pito" is on, speaks the pausa string plus voiceText
     * when "voz" is on, and then moves to PauseFragment4.
     */
    private void onCountdownFinished() {
        // This method is called when the countdown is finished
        progressBar.setProgress(0);
        boolean tone = prefs.getBoolean("pito", true);
        if (tone) { // Play tone
            AlertSound.playAlert(getContext());
        }
        boolean voice1 = prefs.getBoolean("voz", true);

        if (voice1 == true) {
            String title1 = getResources().getString(R.string.pausa);
            String voiceText = this.voiceText;

            voice.speak(title1 + voiceText);
        }
        showFragment(new PauseFragment4());
       }

    /**
     * Restarts only the GIF; paused stays set from onPause, so the countdown waits until continue
     * is pressed.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Resume the GIF animation when the fragment resumes
        gifView.startAnimation();
    }

    /**
     * Setting paused makes the running timer cancel itself on its next tick, and onFinish checks
     * the same flag, so after this neither the UI updates nor onCountdownFinished runs.
     */
    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();
        paused = true;
    }
    /**
     * Stops only the GIF; the timer was already flagged in onPause, which runs before onStop.
     */
    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();

    }

    /**
     * Replaces whatever is in R.id.content_main through the parent fragment manager, so the new
     * fragment takes this one's place. No back stack entry is added, and commit applies the change
     * asynchronously rather than at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
