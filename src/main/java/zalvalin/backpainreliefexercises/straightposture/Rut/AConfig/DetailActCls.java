/*
 * Builds a portrait detail screen entirely from the launching Intent. The two text extras go into
 * TextViews, Glide loads the image extra into a GifImageView, and a WebView plays the video
 * through an inline HTML page holding a YouTube embed iframe. The close button only finishes the
 * activity.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.AConfig;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zalvalin.backpainreliefexercises.straightposture.R;
import com.bumptech.glide.Glide;
import video.VideoChromeClient;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Shows one exercise from the extras its caller puts in: "titulo", "desc", "gif" (the GIF's URL)
 * and "video" (the YouTube video id), with the video playing as in WordActivity.
 */
public class DetailActCls extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_cls);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent intent = getIntent();
        TextView titleView = findViewById(R.id.txtView_Individual_Word);
        TextView descriptionView = findViewById(R.id.texto);
        GifImageView gifView = findViewById(R.id.gifImageView);
        titleView.setText(intent.getStringExtra("titulo"));
        descriptionView.setText(intent.getStringExtra("desc"));
        Glide.with(this).load(intent.getStringExtra("gif")).into(gifView);

        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps any page navigation inside this WebView rather than handing
        // it to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new VideoChromeClient(this));
        // The id is pasted into the embed URL as is. If the extra is absent, getStringExtra gives
        // null, and Java string concatenation puts the text null there.
        String frameVideo = "<html><body style='margin:0;padding:0;'><iframe allow='fullscreen;' id='player' type='text/html' width='100%' height='100%' src='https://www.youtube.com/embed/" + intent.getStringExtra("video") + "?enablejsapi=1' frameborder='0'></iframe></body></html>";
        // With a null base URL the markup loads as a standalone page, and the iframe's absolute
        // src is what fetches the player.
        webView.loadDataWithBaseURL(null, frameVideo, "text/html", "UTF-8", null);
    }
}
