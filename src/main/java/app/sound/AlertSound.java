/*
 * Plays the alerta sound once and releases its player when playback completes.
 */
package app.sound;

import android.content.Context;
import android.media.MediaPlayer;

import zalvalin.backpainreliefexercises.straightposture.R;

public class AlertSound {
	public static void playAlert(Context context) {
		MediaPlayer mp = MediaPlayer.create(context, R.raw.alerta);
		// Releasing in the completion callback frees each player created per call.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mp.start();
	}
}
