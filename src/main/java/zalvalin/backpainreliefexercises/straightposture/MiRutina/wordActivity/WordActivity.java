/*
 * Shows one exercise's detail screen from values another screen left in the "spWords" preferences:
 * a title and body text stored as resource ids, a GIF URL, a video id embedded in a WebView, and
 * key names under which reps, series, weight and notes are kept. onCreate wires the buttons,
 * starts the text-to-speech engine and loads the video. onResume fills the views from the
 * preferences each time the screen comes back. saveValues and NotesDialog write user input back
 * under keys that are themselves read from those preferences.
 */
package zalvalin.backpainreliefexercises.straightposture.MiRutina.wordActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.felipecsl.gifimageview.library.GifImageView;

import zalvalin.backpainreliefexercises.straightposture.R;
import com.bumptech.glide.Glide;
import app.keys.MenuDialog;
import video.VideoChromeClient;

import java.util.Locale;

public class WordActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Created in onCreate; stopped and released in onBackPressed and onDestroy.
     */
    TextToSpeech tts;
    TextView wordView, textContent;
    EditText repsInput, seriesInput, weightInput;

    /**
     * Copy of the text most recently passed to tts.speak.
     */
    String lastSpoken;
    /**
     * Holds what setLanguage returned in onInit; onClick refuses to speak on -1 or -2, which
     * TextToSpeech defines as LANG_MISSING_DATA and LANG_NOT_SUPPORTED.
     */
    int languageResult;
    /**
     * The "spWords" file; saveValues and NotesDialog open editors on the same file by name, so
     * what they commit is what this reader returns.
     */
    SharedPreferences prefs;
    ImageButton speakButton, stopButton;
    private WebView videoView;
    private GifImageView gifView;
    TextView notesView;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bspeak:
                // Shows the speech error toast instead of speaking when the device locale's voice
                // is missing or unsupported.
                if (languageResult == -1 || languageResult == -2) {
                    Toast.makeText(getApplicationContext(), R.string.errorSpeech, Toast.LENGTH_SHORT).show();
                } else {
                    lastSpoken = textContent.getText().toString();
                    // QUEUE_FLUSH drops anything still queued or playing, so a repeated tap
                    // restarts the text rather than stacking a second copy.
                    tts.speak(lastSpoken, TextToSpeech.QUEUE_FLUSH, null);
                }
                break;
            case R.id.bstop:
                if (tts != null) {
                    tts.stop();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_ejercicio);
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((ImageView) findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.url_App));
                startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MenuDialog(WordActivity.this);
            }
        });

        speakButton = (ImageButton) findViewById(R.id.bspeak);
        stopButton = (ImageButton) findViewById(R.id.bstop);

        speakButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);

        // The engine starts asynchronously: onInit runs later, and only then is languageResult set
        // from the device's default locale.
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    languageResult = tts.setLanguage(Locale.getDefault());
                } else {
                    Toast.makeText(WordActivity.this, R.string.errorSpeech, Toast.LENGTH_SHORT).show();
                }
            }
        });

        prefs = getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordView = (TextView) findViewById(R.id.txtView_Individual_Word);
        textContent = (TextView) findViewById(R.id.texto);
        gifView = (GifImageView) findViewById(R.id.gifImageView);

        repsInput = (EditText) findViewById(R.id.reps);
        seriesInput = (EditText) findViewById(R.id.series);
        weightInput = (EditText) findViewById(R.id.peso);
        notesView = (TextView) findViewById(R.id.notas);

        final Button saveButton = (Button) findViewById(R.id.buttonSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The save button shows its toast and then calls saveValues, which shows its own
                // toast as well.
                Toast.makeText(getApplicationContext(), R.string.Datosguardados, Toast.LENGTH_SHORT).show();

                saveValues();
            }
        });

        notesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog builds and shows itself in its constructor, so the instance is not
                // kept.
                new NotesDialog(WordActivity.this);

            }
        });

        videoView = (WebView) findViewById(R.id.webView);
        // JavaScript is turned on so the embedded player page can run its scripts; WebViewClient
        // keeps navigation inside this view.
        videoView.getSettings().setJavaScriptEnabled(true);
        videoView.setWebViewClient(new WebViewClient());
        videoView.setWebChromeClient(new VideoChromeClient(this));

        String getSrc = "<html><body style='margin:0;padding:0;'><iframe allow='fullscreen;' id='player' type='text/html' width='100%' height='100%' src='https://www.youtube.com/embed/" + prefs.getString("video", "Data N/A") + "?enablejsapi=1' frameborder='0'></iframe></body></html>";

        videoView.loadDataWithBaseURL(null, getSrc, "text/html", "UTF-8", null);


    }

    /**
     * Writes each field under a key whose name is read from the preferences: if "reps" holds
     * "ex3_reps" and the field shows "12", the entry "ex3_reps" → "12" is stored. With no "reps"
     * entry the key becomes "Data N/A". commit writes synchronously, so onResume reads back the
     * new values.
     */
    public void saveValues() {

        Toast.makeText(getApplicationContext(), R.string.Datosguardados, Toast.LENGTH_SHORT).show();

        // Each value is stored under the key that the matching preference entry holds
        String reps = repsInput.getText().toString();
        SharedPreferences.Editor editor = getSharedPreferences("spWords", MODE_PRIVATE).edit();
        editor.putString(String.valueOf(prefs.getString("reps", "Data N/A")), reps);
        editor.commit();

        String series = seriesInput.getText().toString();
        SharedPreferences.Editor editor2 = getSharedPreferences("spWords", MODE_PRIVATE).edit();
        editor2.putString(String.valueOf(prefs.getString("series", "Data N/A")), series);
        editor2.commit();

        String peso = weightInput.getText().toString();
        SharedPreferences.Editor editor3 = getSharedPreferences("spWords", MODE_PRIVATE).edit();
        editor3.putString(String.valueOf(prefs.getString("peso", "Data N/A")), peso);
        editor3.commit();

    }


    @Override
    public void onBackPressed() {
        finish();

        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

        if (videoView.canGoBack()) {
            videoView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onDestroy() {
        // stop ends any speech in progress and shutdown frees the engine; the null check covers a
        // destroy before onCreate assigned tts.
        super.onDestroy();

        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // "word" and "texto" hold string resource ids, which setText(int) resolves to text below.
        int getwordindex = prefs.getInt("word", 0);
        int defaultwordindex = prefs.getInt("pos", 0);
        String gifContent = prefs.getString("gif", "Data N/A");
        int getTextIndex = prefs.getInt("texto", 0);
        String getEditText = prefs.getString("editText", "Data N/A");
        String getVideoText = prefs.getString("video", "Data N/A");
        String getReps = prefs.getString("reps", "Data N/A");
        String getSeries = prefs.getString("series", "Data N/A");
        String getPeso = prefs.getString("peso", "Data N/A");


        wordView.setText(getwordindex);
        textContent.setText(getTextIndex);
        // Glide fetches the stored GIF URL and draws it into gifView.
        Glide.with(this).load(prefs.getString("gif", "Data N/A")).into(gifView);
        // Two-step lookup: first the key name stored under "reps" etc., then the value saved under
        // that name, with "00" when nothing has been saved yet; notes fall back to "Notes".
        repsInput.setText(prefs.getString(String.valueOf(prefs.getString("reps", "Data N/A")), "00"));
        seriesInput.setText(prefs.getString(String.valueOf(prefs.getString("series", "Data N/A")), "00"));
        weightInput.setText(prefs.getString(String.valueOf(prefs.getString("peso", "Data N/A")), "00"));
        notesView.setText(prefs.getString(String.valueOf(prefs.getString("notas", "Data N/A")), "Notes"));

    }

    /**
     * Bottom dialog for editing the notes; as an inner class it uses the activity's prefs and
     * notesView directly.
     */
    private class NotesDialog {

        private NotesDialog(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // ColorDrawable(0) is fully transparent, so only the dialog layout's own background
            // shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_notas);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final EditText text = (EditText) dialog.findViewById(R.id.editNotas);
            final Button save = (Button) dialog.findViewById(R.id.buttonSave);
            final Button close = (Button) dialog.findViewById(R.id.buttonClose);

            // Prefills the editor with the saved notes, or an empty field when none exist.
            text.setText(prefs.getString(String.valueOf(prefs.getString("notas", "Data N/A")), ""));

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String notas = text.getText().toString();
                    SharedPreferences.Editor editor = getSharedPreferences("spWords", MODE_PRIVATE).edit();
                    editor.putString(String.valueOf(prefs.getString("notas", "Data N/A")), notas);
                    // commit is synchronous, so the read on the next statement already returns the
                    // text just saved.
                    editor.commit();

                    // Refreshes the label on the detail screen so it matches the saved notes
                    // without waiting for onResume.
                    notesView.setText(prefs.getString(String.valueOf(prefs.getString("notas", "Data N/A")), ""));

                    dialog.dismiss();

                }
            });

            dialog.show();
        }


    }
}
