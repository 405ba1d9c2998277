/*
 * Plays one video full screen from URLs passed in the launching intent, and shows a poster image
 * and a loading dialog until playback has actually moved forward. onCreate reads the extras, picks
 * the poster and builds the handler; onResume looks up the views, loads the video and wires the
 * buttons. Each start path (resume, the play button, the onPlay callback) shows the dialog, resets
 * hideCounter and posts MSG_UPDATE_LOADING, so updatePlayback polls once a second until it hides
 * the loading state. In live mode there is no media controller, and a tap toggles the stop button
 * instead. Buffering percentages from the media player go to the progress bar.
 */
package kr.co.cyvero.victorystock.external;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import axis.form.customs.AxVideoViewEx;

import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.NetworkImageView;

import app.util.ProgressDialog;

import kr.co.cyvero.victorystock.R;

public class LandVideoActivity extends Activity implements MediaPlayer.OnBufferingUpdateListener {
    public static final String IMAGE_URL_KEY = "IMAGE_URL";
    public static final String VIDEO_URL_KEY = "VIDEO_URL";

    /**
     * Handler message codes. HIDE_DELAY_MS is how long the live-mode stop button stays up after a
     * tap, and UPDATE_DELAY_MS is the gap between updatePlayback polls.
     */
    private final static int MSG_HIDE_CONTROLS = 1;
    private final static int MSG_UPDATE_LOADING = 2;
    private final static int HIDE_DELAY_MS = 2000;
    private final static int UPDATE_DELAY_MS = 1000;

    // The loading and GGC posters are placeholders the app ships in its assets.
    private static final String LOADING_IMAGE_URL = "file:///android_asset/images/thumb_960_540_loading.png";
    private static final String GGC_IMAGE_URL = "file:///android_asset/images/thumb_960_540_ggc.png";
    private static final String BANNER_IMAGE_URL = "http://www.videohost.example/images/banner/thumb_120_72_ggc.gif";

    public static final String LIVE_KEY = "LIVE";

    /**
     * Set from the LIVE extra and left false without it. Live mode drops the media controller,
     * keeps the passed poster URL and hides the message view.
     */
    private boolean live = false;
    private boolean playing = false;
    private String imageUrl = "";
    private String videoUrl = "";

    private RelativeLayout layout = null;
    private AxVideoViewEx videoView = null;
    private PlaybackController mediaController = null;
    private NetworkImageView imageView = null;
    private Button playButton = null;
    private Button stopButton = null;
    private Button extendButton = null;
    private TextView messageView = null;
    private ProgressBar progressBar = null;
    private ProgressDialog loadingDialog = null;

    private Handler handler = null;
    /**
     * Counts polls in which the video reports playing but has not passed 500 ms. Every start path
     * resets it to 0.
     */
    private int hideCounter = 0;

    @SuppressLint("HandlerLeak")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);

        // 파라매터를 받는다.
        Intent intent = new Intent(getIntent());
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            // Unknown keys are ignored, and a missing key leaves the field at its default of false
            // or the empty string.
            for(String key : bundle.keySet()) {
                if(key.equals(LandVideoActivity.LIVE_KEY)) {
                    live = bundle.getBoolean(key);
                }
                else if(key.equals(LandVideoActivity.IMAGE_URL_KEY)) {
                    // toString() accepts any extra type, not only String.
                    imageUrl = bundle.get(key).toString();
                }
                else if(key.equals(LandVideoActivity.VIDEO_URL_KEY)) {
                    videoUrl = bundle.get(key).toString();
                }
            }
        }

        if(imageUrl != null) {
            imageUrl = imageUrl.trim();
            // Cuts everything after the first ".gif". For example, "x/b.gif?v=2" has ".gif" at
            // index 3, so substring(0, 7) leaves "x/b.gif".
            if(imageUrl.contains(".gif")) {
                int endIndex = imageUrl.indexOf(".gif");
                imageUrl = imageUrl.substring(0, endIndex + 4);
            }

            // Outside live mode only the two asset posters can be shown: the banner URL maps to
            // the GGC poster, and any URL other than the GGC poster becomes the loading poster.
            if(!live) {
                if(imageUrl.equals(BANNER_IMAGE_URL))
                    imageUrl = GGC_IMAGE_URL;
                else if(!imageUrl.equals(GGC_IMAGE_URL))
                    imageUrl = LOADING_IMAGE_URL;
            }
        }

        // 이벤트 처리
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case MSG_HIDE_CONTROLS:
                        // 이곳에서 화면의 메뉴바를 감출 것인지 설정할 수 있다.
                        if(stopButton != null) {
                            stopButton.setVisibility(View.GONE);
                        }
                        break;

                    case MSG_UPDATE_LOADING:
                        updatePlayback();
                        break;

                    default:
                        break;
                }
            }
        };
    } // end onCreate()

    @Override
    public void onDestroy() {
        // Fields are nulled so that late handler messages and listeners find null and skip their
        // work. Nulling handler also ends the polling chain, because updatePlayback re-posts only
        // while handler is non-null.
        super.onDestroy();

        layout = null;
        videoView = null;
        mediaController = null;
        imageView = null;
        playButton = null;
        stopButton = null;
        extendButton = null;
        messageView = null;
        progressBar = null;
        if(loadingDialog != null)
            loadingDialog.dismiss();
        loadingDialog = null;

        handler = null;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the views are found again, the listeners are re-registered and
        // the video is reloaded from videoUrl each time.
        super.onResume();

        layout = (RelativeLayout)findViewById(R.id.lyLayout);

        videoView = (AxVideoViewEx)findViewById(R.id.vwVideo);
        if(videoView != null) {
            Uri videoUri = Uri.parse(videoUrl);
            videoView.pause();
            videoView.setVideoURI(videoUri);
            // Playback starts only once the player is prepared, and the buffering listener is
            // attached to that player so onBufferingUpdate receives its percentages.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (videoView != null) {
                        videoView.start();
                    }

                    mediaPlayer.setOnBufferingUpdateListener(LandVideoActivity.this);
                }
            });
            // Returning false leaves the touch unconsumed, so the video view still gets it. In
            // live mode a press shows a hidden stop button and restarts its hide timer by removing
            // any pending hide before posting a new one; a second press hides it at once.
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // 이곳에서 화면의 메뉴바를 감출 것인지 설정할 수 있다.
                    if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        if(live) {
                            if(stopButton.getVisibility() == View.GONE) {
                                stopButton.setVisibility(View.VISIBLE);

                                handler.removeMessages(MSG_HIDE_CONTROLS);
                                handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
                            }
                            else {
                                stopButton.setVisibility(View.GONE);
                            }
                        }
                    }

                    return false;
                }
            });
            // The playing flag tracks the playing state here. onPlay acts only when it is false
            // and sets it, and onPause acts only when it is true and clears it, so repeated
            // callbacks do nothing.
            videoView.setPlayPauseListener(new AxVideoViewEx.PlayPauseListener() {
                @Override
                public void onPlay() {
                    if (!playing) {
                        playing = true;
                        playButton.setVisibility(View.GONE);
                        if (progressBar != null) {
                            progressBar.setProgress(0);
                            progressBar.setVisibility(View.GONE);
                        }
                        if (loadingDialog == null) {
                            loadingDialog = new ProgressDialog(LandVideoActivity.this);
                        }
                        loadingDialog.show();
                        hideCounter = 0;
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(MSG_UPDATE_LOADING, UPDATE_DELAY_MS);
                        }
                    }
                }

                @Override
                public void onPause() {
                    if (playing) {
                        playing = false;
                        playButton.setVisibility(View.VISIBLE);
                        stopButton.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // The controller is always built but attached only outside live mode; live playback relies
        // on the tap toggle instead.
        mediaController = new PlaybackController(this);
        mediaController.setAnchorView(videoView);
        if(live)
            videoView.setMediaController(null);
        else
            videoView.setMediaController(mediaController);

        // FIT_XY stretches the poster to fill the view, and the image is fetched through the
        // shared Volley image loader.
        imageView = (NetworkImageView)findViewById(R.id.ivImage);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageUrl(imageUrl, VolleySingleton.getImageLoader());

        playButton = (Button)findViewById(R.id.btPlay);
        playButton.setVisibility(View.GONE);
        // Reloads the same URI and repeats the start sequence from onResume: hide the play button,
        // set the message visibility, reset the progress bar, show the dialog and start polling.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri videoUri = Uri.parse(videoUrl);
                videoView.pause();
                videoView.setVideoURI(videoUri);
                playButton.setVisibility(View.GONE);
                // Same message rule as onResume: outside live mode the view is shown for the
                // banner URL and hidden for other non-GGC URLs, and the GGC poster leaves it
                // unchanged.
                if(!live) {
                    if(imageUrl.equals(BANNER_IMAGE_URL))
                        messageView.setVisibility(View.VISIBLE);
                    else if(!imageUrl.equals(GGC_IMAGE_URL))
                        messageView.setVisibility(View.GONE);
                }
                else {
                    messageView.setVisibility(View.GONE);
                }

                if(progressBar != null) {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.GONE);
                }

                if(loadingDialog == null) {
                    loadingDialog = new ProgressDialog(LandVideoActivity.this);
                }
                loadingDialog.show();
                hideCounter = 0;

                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_LOADING, UPDATE_DELAY_MS);
                }
            }
        });

        stopButton = (Button)findViewById(R.id.btStop);
        stopButton.setVisibility(View.GONE);
        // Stops the player and brings back the poster and play button, so the user can restart
        // through the play button.
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoView.stopPlayback();
                playButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }
        });

        extendButton = (Button)findViewById(R.id.btExtend);
        extendButton.setVisibility(View.VISIBLE);
        // Closing the activity is the only action of this button.
        extendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LandVideoActivity.this.finish();
            }
        });

        messageView = (TextView)findViewById(R.id.tvMessage);
        // Outside live mode only the banner URL shows the message and other non-GGC URLs hide it,
        // while the GGC poster keeps the layout's visibility.
        if(!live) {
            if(imageUrl.equals(BANNER_IMAGE_URL))
                messageView.setVisibility(View.VISIBLE);
            else if(!imageUrl.equals(GGC_IMAGE_URL))
                messageView.setVisibility(View.GONE);
        }
        else {
            messageView.setVisibility(View.GONE);
        }

        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);

        // Reuses a dialog still open from an earlier start. updatePlayback nulls it after
        // dismissing, so a later start creates a fresh one.
        if(loadingDialog == null) {
            loadingDialog = new ProgressDialog(LandVideoActivity.this);
        }

        loadingDialog.show();
        hideCounter = 0;

        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_UPDATE_LOADING, UPDATE_DELAY_MS);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if(progressBar != null) {
            progressBar.setProgress(percent);
        }
    }

    /**
     * Hides the loading indicators once playback has advanced, otherwise checks again after a delay.
     */
    private void updatePlayback() {
        // There are four outcomes. If the video is playing and past 500 ms, everything is hidden
        // and polling stops. If it is playing but not yet past 500 ms, the poll counts and
        // re-posts. If it is not playing, the poster is shown and polling continues. If the view
        // is gone, the poster is shown and polling stops.
        if(videoView != null) {
            if (videoView.isPlaying()) {
                // The position is in milliseconds, so 500 means half a second of playback.
                int total = videoView.getCurrentPosition();
                if (total > 500) {
                    hideCounter = 0;
                    if(imageView != null)
                        imageView.setVisibility(View.GONE);
                    if(messageView != null)
                        messageView.setVisibility(View.GONE);
                    if(progressBar != null)
                        progressBar.setVisibility(View.GONE);

                    if(loadingDialog != null)
                        loadingDialog.dismiss();
                    // Nulled so that the next start path creates a new dialog instead of showing a
                    // dismissed one.
                    loadingDialog = null;
                } else {
                    hideCounter++;
                    // At one poll per second, the tenth slow poll comes about 10 s after a start.
                    // It drops the dialog, message and bar but keeps the poster and keeps polling;
                    // the counter then starts again from 0.
                    if(hideCounter >= 10)
                    {
                        hideCounter = 0;
                        if(messageView != null)
                            messageView.setVisibility(View.GONE);
                        if(progressBar != null)
                            progressBar.setVisibility(View.GONE);

                        if(loadingDialog != null)
                            loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_UPDATE_LOADING, UPDATE_DELAY_MS);
                    }
                }
            } else {
                // A stopped or paused video brings the poster back while polling continues, so the
                // poster is hidden again once playback passes 500 ms.
                if(imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                }

                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_LOADING, UPDATE_DELAY_MS);
                }
            }
        }
        else {
            if(imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * An inner class, so it can reach the activity's stopButton and live fields. When used as a
     * prepared listener, it sends buffering updates to the activity.
     */
    public class PlaybackController extends MediaController implements MediaPlayer.OnPreparedListener {
        public PlaybackController(Context context) {
            super(context);
        }

        public PlaybackController(Context context, boolean useFastForward) {
            super(context, useFastForward);
        }

        public PlaybackController(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            mediaPlayer.setOnBufferingUpdateListener(LandVideoActivity.this);
        }

        @Override
        public void hide() {
            // The stop button follows the controller bar, hiding with it when in live mode.
            super.hide();

            // TODO : 메뉴바가 감추어져서 사라질 때
            if(stopButton != null && live)
                stopButton.setVisibility(View.GONE);
        }

        @Override
        public void show(int timeout) {
            // Shows the stop button alongside the controller bar when in live mode.
            super.show(timeout);

            // TODO : 메뉴바가 나타날 때
            if(stopButton != null && live)
                stopButton.setVisibility(View.VISIBLE);
        }
    }
}
