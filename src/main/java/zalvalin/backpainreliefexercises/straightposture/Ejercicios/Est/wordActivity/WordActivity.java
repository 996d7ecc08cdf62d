/*
 * Shows one exercise chosen on another screen: its title and description as text resources, an
 * animated GIF loaded by Glide, an embedded YouTube player in a WebView, and fields where the user
 * records reps, sets, weight and notes. Everything about the exercise arrives through the
 * "spWords" SharedPreferences file, which onResume reads again each time the screen comes to the
 * front. The exercise's "reps", "series", "peso" and "notas" strings are not displayed; they serve
 * as keys in that same file, under which saveData and NotesDialog store the user's entries and
 * onResume reads them back. TextToSpeech reads the description aloud, gated by the language status
 * recorded when the engine initialises.
 */
package zalvalin.backpainreliefexercises.straightposture.Ejercicios.Est.wordActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import zalvalin.backpainreliefexercises.straightposture.R;
import com.bumptech.glide.Glide;
import app.keys.MenuDialog;
import video.VideoChromeClient;

import com.felipecsl.gifimageview.library.GifImageView;

import java.util.Locale;

public class WordActivity extends AppCompatActivity implements View.OnClickListener {
    private GifImageView gifView;
    TextView wordView;
    TextView descriptionView;
    SharedPreferences preferences;
    TextToSpeech textToSpeech;
    ImageButton speakButton;
    ImageButton stopButton;
    EditText repsInput;
    EditText seriesInput;
    EditText weightInput;
    TextView notesView;
    String spokenText;
    /**
     * Result of setLanguage from the init callback; it stays 0 until initialisation succeeds, and
     * -1 or -2 block the speak button.
     */
    int languageStatus;
    private WebView webView;

    /**
     * Constructing one shows a full-width dialog anchored at the bottom for editing the free-text
     * note; the constructor does all the work and the object is not kept.
     */
    private class NotesDialog {
        private NotesDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // 1 is FEATURE_NO_TITLE, and the transparent ColorDrawable lets the layout's own
            // background show.
            dialog.requestWindowFeature(1);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_notas);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; gravity 80 is
            // Gravity.BOTTOM.
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(80);

            final EditText editNotas = (EditText) dialog.findViewById(R.id.editNotas);
            Button saveButton = (Button) dialog.findViewById(R.id.buttonSave);
            Button closeButton = (Button) dialog.findViewById(R.id.buttonClose);
            // The note is found in two steps: read the exercise's "notas" value, then use that
            // value as the key. For example, if "notas" holds "n7", the note text lives under key
            // "n7"; if "notas" was never written, the key is the literal default "Data N/A".
            editNotas.setText(WordActivity.this.preferences.getString(String.valueOf(WordActivity.this.preferences.getString("notas", "Data N/A")), ""));
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String note = editNotas.getText().toString();
                    SharedPreferences.Editor editorObservaciones = WordActivity.this.getSharedPreferences("spWords", 0).edit();
                    // Writes under the same derived key used when the dialog opened, then reads it
                    // back into notesView so the activity's notes field shows what was stored.
                    editorObservaciones.putString(String.valueOf(WordActivity.this.preferences.getString("notas", "Data N/A")), note);
                    editorObservaciones.commit();
                    WordActivity.this.notesView.setText(WordActivity.this.preferences.getString(String.valueOf(WordActivity.this.preferences.getString("notas", "Data N/A")), ""));
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    // The exercise's stored "reps", "series" and "peso" values serve as keys for the user's entries.
    public void saveData() {
        Toast.makeText(getApplicationContext(), R.string.Datosguardados, 0).show();
        String reps = this.repsInput.getText().toString();
        SharedPreferences.Editor editor = getSharedPreferences("spWords", 0).edit();
        // Each input goes under the key held in the matching exercise field, so exercises with
        // different key strings keep separate entries that onResume later reloads.
        editor.putString(String.valueOf(this.preferences.getString("reps", "Data N/A")), reps);
        editor.commit();
        String series = this.seriesInput.getText().toString();
        SharedPreferences.Editor editorSeries = getSharedPreferences("spWords", 0).edit();
        editorSeries.putString(String.valueOf(this.preferences.getString("series", "Data N/A")), series);
        editorSeries.commit();
        String peso = this.weightInput.getText().toString();
        SharedPreferences.Editor editorPeso = getSharedPreferences("spWords", 0).edit();
        editorPeso.putString(String.valueOf(this.preferences.getString("peso", "Data N/A")), peso);
        editorPeso.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_ejercicio);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WordActivity.this.finish();
            }
        });
        ((ImageView) findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent("android.intent.action.SEND");
                share.setType("text/plain");
                share.putExtra("android.intent.extra.TEXT", WordActivity.this.getResources().getString(R.string.url_App));
                WordActivity.this.startActivity(Intent.createChooser(share, "Share with"));
            }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MenuDialog(WordActivity.this);
            }
        });

        this.speakButton = (ImageButton) findViewById(R.id.bspeak);
        this.stopButton = (ImageButton) findViewById(R.id.bstop);

        this.speakButton.setOnClickListener(this);
        this.stopButton.setOnClickListener(this);

        // Initialisation is asynchronous; status 0 is TextToSpeech.SUCCESS. The device's default
        // locale is requested and the result is kept for the speak button.
        this.textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == 0) {
                    WordActivity.this.languageStatus = WordActivity.this.textToSpeech.setLanguage(Locale.getDefault());
                    return;
                }
                Toast.makeText(WordActivity.this, R.string.errorSpeech, 0).show();
            }
        });
        // The same file the list screen writes; it must be opened here because onResume, which
        // runs after onCreate, reads from it.
        this.preferences = getSharedPreferences("spWords", 0);
        this.wordView = (TextView) findViewById(R.id.txtView_Individual_Word);
        this.descriptionView = (TextView) findViewById(R.id.texto);
        this.gifView = (GifImageView) findViewById(R.id.gifImageView);

        this.repsInput = (EditText) findViewById(R.id.reps);
        this.seriesInput = (EditText) findViewById(R.id.series);
        this.weightInput = (EditText) findViewById(R.id.peso);
        this.notesView = (TextView) findViewById(R.id.notas);

        this.notesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new NotesDialog(WordActivity.this);
            }
        });
        ((Button) findViewById(R.id.buttonSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(WordActivity.this.getApplicationContext(), R.string.Datosguardados, Toast.LENGTH_SHORT).show();
                WordActivity.this.saveData();
            }
        });

        this.webView = (WebView) findViewById(R.id.webView);
        // JavaScript is on for the embedded player page, and VideoChromeClient receives the page's
        // chrome callbacks.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new WebViewClient());
        this.webView.setWebChromeClient(new VideoChromeClient(this));

        String video = this.preferences.getString("video", "Data N/A");
        // The stored "video" value is appended as the path of a YouTube embed URL, so it has to be
        // a bare video id; the iframe fills the whole WebView and allows fullscreen.
        String frameVideo = "<html><body style='margin:0;padding:0;'><iframe allow='fullscreen;' id='player' type='text/html' width='100%' height='100%' src='https://www.youtube.com/embed/" + video + "?enablejsapi=1' frameborder='0'></iframe></body></html>";

        // With a null base URL the HTML is loaded as inline data; the iframe still fetches its
        // source over https.
        this.webView.loadDataWithBaseURL(null, frameVideo, "text/html", "UTF-8", null);
    }

    @Override
    public void onBackPressed() {
        // Stops and releases the speech engine before leaving; if the WebView has history it steps
        // back in it, otherwise the default back handling runs.
        finish();
        if (this.textToSpeech != null) {
            this.textToSpeech.stop();
            this.textToSpeech.shutdown();
        }
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading everything here rather than in onCreate refreshes the screen each time it comes
        // to the front, picking up the latest selection and any entries saved in the meantime.
        int pos = this.preferences.getInt("word", 0);
        int wordPos = this.preferences.getInt("pos", 0);
        int image = this.preferences.getInt("image", 0);
        String gifW = this.preferences.getString("gif", "Data N/A");
        int descriptionW = this.preferences.getInt("texto", 0);
        String idVideoW = this.preferences.getString("video", "Data N/A");
        int typeOfWords = this.preferences.getInt("partofspeech", 0);
        String notas = this.preferences.getString("notas", "Data N/A");
        String reps = this.preferences.getString("reps", "Data N/A");
        String series = this.preferences.getString("series", "Data N/A");
        String peso = this.preferences.getString("peso", "Data N/A");
        // "word" holds an int, so setText(int) treats it as a string resource id; "texto" is used
        // the same way for the description.
        this.wordView.setText(pos);
        this.descriptionView.setText(descriptionW);
        // The gif value is handed to Glide as a string, so it is loaded as a path or URL.
        Glide.with(this).load(gifW).into(this.gifView);
        // The same two-step key lookup as the notes; a missing entry shows as empty text.
        this.repsInput.setText(this.preferences.getString(String.valueOf(this.preferences.getString("reps", "Data N/A")), ""));
        this.seriesInput.setText(this.preferences.getString(String.valueOf(this.preferences.getString("series", "Data N/A")), ""));
        this.weightInput.setText(this.preferences.getString(String.valueOf(this.preferences.getString("peso", "Data N/A")), ""));
        this.notesView.setText(this.preferences.getString(String.valueOf(this.preferences.getString("notas", "Data N/A")), ""));
    }

    @Override
    public void onDestroy() {
        // Releases the speech engine when the activity is destroyed without going through the back
        // button.
        super.onDestroy();
        if (this.textToSpeech != null) {
            this.textToSpeech.stop();
            this.textToSpeech.shutdown();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bspeak:
                // -1 and -2 are LANG_MISSING_DATA and LANG_NOT_SUPPORTED from setLanguage.
                if (this.languageStatus == -1 || this.languageStatus == -2) {
                    Toast.makeText(getApplicationContext(), R.string.errorSpeech, 0).show();
                    return;
                }
                this.spokenText = this.descriptionView.getText().toString();
                // Queue mode 0 is QUEUE_FLUSH, so a new press drops any speech still playing.
                this.textToSpeech.speak(this.spokenText, 0, null);
                return;
            case R.id.bstop:
                // stop() halts the current speech but keeps the engine for the next speak press;
                // shutdown happens only on back or destroy.
                if (this.textToSpeech != null) {
                    this.textToSpeech.stop();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
