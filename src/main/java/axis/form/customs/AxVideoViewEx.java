package axis.form.customs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells a listener each time playback is started or paused, whether by the
 * app or by the media controller's play/pause button. Every call is reported; the listener
 * ignores repeats itself.
 */
public class AxVideoViewEx extends VideoView {
	public interface PlayPauseListener {
		void onPlay();
		void onPause();
	}

	private PlayPauseListener playPauseListener = null;

	public AxVideoViewEx(Context context) {
		super(context);
	}

	public AxVideoViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AxVideoViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPlayPauseListener(PlayPauseListener listener) {
		playPauseListener = listener;
	}

	@Override
	public void start() {
		super.start();
		if (playPauseListener != null)
			playPauseListener.onPlay();
	}

	@Override
	public void pause() {
		super.pause();
		if (playPauseListener != null)
			playPauseListener.onPause();
	}
}
