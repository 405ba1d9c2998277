/*
 * Bridges numeric commands from an AppHost to audio playback, voice search, a video screen and a
 * push handler. The constructor registers this object as the host's listener, so host commands
 * arrive in handleCommand and host messages are relayed by forwardMessage to the push handler
 * built there. The AudioPlayer is created on the first play command and kept until it is released.
 * The text field passed to voice search is held so that a later command can write the recognized
 * text into it. destroy clears context and host, so it must be the last call.
 */
package app.media.playback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

import axis.form.objects.axEdit;

import app.media.push.AnyTimePushHandler;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

import kr.co.cyvero.victorystock.main.MainActivity;

public class MediaController2 implements AppHost.HostListener {
    private AnyTimePushHandler pushHub = null;
    private AudioPlayer audioPlayer = null;
    private AppHost host = null;
    private Context context = null;
    private axEdit searchField = null;

    public MediaController2(Context context, AppHost host) {
        this.context = context;
        this.host = host;
        host.setHostListener(this);
        pushHub = new AnyTimePushHandler((Activity)host.getMain().getObject(17),null, (String)host.getMain().getObject(18), "kr.co.cyvero.victorystock", "kr.co.cyvero.victorystock.main.MainActivity");
    }

    /**
     * Handled commands return 0, except 20, which always returns 1, and 25, which returns 1 while
     * audio plays. Unknown codes also return 0. Each case casts obj to the type its helper needs.
     */
    @Override
    public int handleCommand(int cmd, Object obj) {
        switch (cmd) {
            case 32:
                releaseAudio();
                break;
            case 19:
                // When voice search is not allowed, access is requested instead and searchField
                // keeps its previous value.
                if(host.getMain().isVoiceSearchAllowed()) {
                    showVoiceSearch((axEdit)obj);
                } else
                    host.getMain().requestVoiceSearchAccess();
                break;
            case 20:
                return 1;
            case 21:
                // Writes into the field saved by the last voice search. If none was saved, the
                // text is dropped.
                if(searchField != null)
                    searchField.lu_setdata((String)obj);
                break;
            case 22:
                openVideo(obj);
                break;
            case 23:
                playAudio((String)obj);
                break;
            case 24:
                stopAudio();
                break;
            case 25:
                return isAudioPlaying() ? 1 : 0;
            case 35:
                showNotification((String)obj);
                break;
            case 34:
                addPushBadge();
                break;
            case 33:
                clearPushBadge();
                break;
        }
        return 0;
    }

    @Override
    public void forwardMessage(int cmd, Object obj) {
        if(pushHub != null)
            pushHub.sendMessage(cmd, obj);
    }

    public void handleIntent(Intent intent) {
        if(pushHub != null)
            pushHub.processIntent(context, intent);
    }

    /**
     * Stops any playing audio with stop and drops the audio reference.
     */
    public void destroy() {
        // The push handler is freed and its reference nulled, so messages and intents passed in
        // afterwards are ignored.
        context = null;
        host = null;
        if(pushHub != null) {
            pushHub.free();
            pushHub = null;
        }
        releaseAudio();
        searchField = null;
    }

    public void handleNewIntent(Intent intent) {
        if(pushHub != null)
            pushHub.handleReceivedIntent(context, intent);
    }

    /**
     * Unlike stopAudio, this also drops the player, so the next play command builds a new
     * AudioPlayer.
     */
    private void releaseAudio() {
        if(audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
    }

    private void stopAudio() {
        if(audioPlayer != null)
            audioPlayer.stop();
    }

    private void clearPushBadge() {
        if(pushHub != null)
            pushHub.onPushBadgeClear();
    }

    private void playAudio(String strUrl) {
        if(audioPlayer == null)
            audioPlayer = new AudioPlayer(context);
        audioPlayer.play(strUrl);
    }

    private void showNotification(String msg) {
        if(pushHub != null)
            pushHub.showNotification(msg, null);
    }

    private void addPushBadge() {
        if(pushHub != null)
            pushHub.onPushBadgeAdd();
    }

    /**
     * obj must be a list with the video URL string at index 0, the image URL string at index 1 and
     * a Boolean live flag at index 2. A shorter list or other types throw.
     */
    private void openVideo(Object obj) {
        ArrayList<Object> InfoList = (ArrayList<Object>)obj;
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName("kr.co.cyvero.victorystock", "kr.co.cyvero.victorystock.external.LandVideoActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("VIDEO_URL", (String) InfoList.get(0));
        intent.putExtra("IMAGE_URL", (String) InfoList.get(1));
        intent.putExtra("LIVE", (Boolean) InfoList.get(2));
        ((Activity)host.getMain().getObject(17)).startActivity(intent);
    }

    /**
     * The field is saved before launching so that command 21 can fill it. If no activity handles
     * the speech action, the error is logged, and a toast is shown only when the package manager
     * lists no recognizer at all.
     */
    private void showVoiceSearch(axEdit edit) {
        searchField = edit;
        try {
            Intent gintent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
            gintent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
            gintent.putExtra("android.speech.extra.PROMPT", "종목 음성검색"); // 구글음성 Activity 메시지
            ((Activity)host.getMain().getObject(17)).startActivityForResult(gintent, 1);
        } catch (ActivityNotFoundException e1) {
            Logger.debug("External", "@@ showVoiceSearch exception : " + e1.getMessage());
            List testList = context.getPackageManager().queryIntentActivities(
                    new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
            if (testList.size() == 0) {
                MainActivity.getActivityBridge().getHost().showToast("구글 음성검색이 [사용안함]으로 설정되어 있습니다. [사용]으로 변경 후 다시 이용해주세요.");
            }
        }
    }

    private boolean isAudioPlaying() {
        return audioPlayer != null ? audioPlayer.isPlaying() : false;
    }
}
