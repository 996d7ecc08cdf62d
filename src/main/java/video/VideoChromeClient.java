/*
 * Moves the WebView's full-screen video view into and out of the activity window. onShowCustomView
 * stores the view, its callback and the current system UI flags, adds the view over the decor, and
 * hides the status and navigation bars. onHideCustomView undoes those steps. Only one custom view
 * is held at a time.
 */
package video;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * Chrome client of the exercise video WebView: the player's full-screen button lays the video over
 * the whole window, and leaving full screen puts the page back.
 */
public class VideoChromeClient extends WebChromeClient {

    private final Activity activity;
    private View customView;
    private CustomViewCallback customViewCallback;
    private int systemUiVisibility;

    public VideoChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while one view is showing is refused at once through its own callback,
        // so the player leaves full screen.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        // The flags are saved before the immersive ones are set, so that onHideCustomView can
        // restore them exactly.
        systemUiVisibility = decor.getSystemUiVisibility();
        decor.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) return;
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        decor.removeView(customView);
        decor.setSystemUiVisibility(systemUiVisibility);
        customView = null;
        // The WebView is told only after the view has been removed and the bars restored.
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
    }
}
