package kr.co.cyvero.victorystock.external;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;

import com.android.volley.VolleySingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import axis.form.customs.AxVideoViewEx;
import kr.co.cyvero.victorystock.R;

/** The video starts when its player is ready; a pause brings the play button back, and play reloads the video. */
@RunWith(RobolectricTestRunner.class)
public class LandVideoActivityTest {

	@Test
	public void playAndPauseDriveThePlayButton() {
		Context ctx = RuntimeEnvironment.getApplication();
		VolleySingleton.initVolley(ctx);  // as MainActivity does before any video is opened
		Intent intent = new Intent(ctx, LandVideoActivity.class)
				.putExtra(LandVideoActivity.VIDEO_URL_KEY, "http://127.0.0.1/vod.mp4")
				.putExtra(LandVideoActivity.IMAGE_URL_KEY, "http://127.0.0.1/thumb.jpg")
				.putExtra(LandVideoActivity.LIVE_KEY, false);
		try (ActivityController<LandVideoActivity> controller = Robolectric.buildActivity(LandVideoActivity.class, intent).setup()) {
			LandVideoActivity activity = controller.get();
			AxVideoViewEx video = activity.findViewById(R.id.vwVideo);
			Button play = activity.findViewById(R.id.btPlay);
			ShadowVideoView player = shadowOf(video);
			assertEquals(View.VISIBLE, video.getVisibility());
			assertEquals("http://127.0.0.1/vod.mp4", player.getVideoURIString());

			player.getOnPreparedListener().onPrepared(new MediaPlayer());
			assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
			video.pause();  // the media controller's pause button
			assertEquals(View.VISIBLE, play.getVisibility());

			play.performClick();
			assertEquals(View.GONE, play.getVisibility());
			player.getOnPreparedListener().onPrepared(new MediaPlayer());
			assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
			video.pause();
			assertEquals(View.VISIBLE, play.getVisibility());
		}
	}
}
