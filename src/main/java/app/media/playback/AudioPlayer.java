package app.media.playback;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * Holds one MediaPlayer and prepares it on a background AsyncTask; playback starts in
 * onPostExecute on the main thread.
 */
public class AudioPlayer {
    private Context context = null;
    private PrepareTask task = null;
    private MediaPlayer player = null;
    private String source = null;

    public AudioPlayer(Context context) {
        this.context = context;
    }

    public class PrepareTask extends AsyncTask<String, Void, Boolean> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(String... strings) {
            boolean bFlag = false;
            // The task prepares the player it was started for; stop may null the field meanwhile.
            final MediaPlayer player = AudioPlayer.this.player;
            try {
                // If stop released the player before this ran, nothing is prepared and the task
                // still returns true.
                if(player != null) {
                    player.setDataSource(strings[0]);
                    // After a track ends the player is reset to idle and the task dropped, so the
                    // next play gives it a new data source.
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            player.stop();
                            player.reset();
                            task = null;
                        }
                    });
                    player.prepare();
                }
                bFlag = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bFlag;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Only a prepared player starts; a stream that failed to open stays silent.
            if(player != null && aBoolean)
                player.start();
        }
    }

    public void play(String source) {
        // A null or blank source becomes "" and is still passed to setDataSource.
        if(source != null && source.trim().length() > 0)
            this.source = source.trim();
        else
            this.source = "";

        if(player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        // Only the first play after construction or stop starts a task; later calls while a task
        // is held only update source.
        if(task == null) {
            task = new PrepareTask();
            task.execute(this.source);
        }
    }

    public void stop() {
        source = "";
        if(task != null) {
            task.cancel(true);
            task = null;
        }
        // The player is released and dropped, so the next play builds a fresh one.
        if(player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }
}
