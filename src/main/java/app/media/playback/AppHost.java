package app.media.playback;

/**
 * Links the activity with the media and push controller. The activity hands itself to the
 * constructor as the ConnectionListener; the controller registers itself as the HostListener.
 */
public class AppHost {
    private ConnectionListener main = null;
    private HostListener controller = null;

    public AppHost(ConnectionListener main) {
        this.main = main;
    }

    public void setHostListener(HostListener listener) {
        this.controller = listener;
    }

    // the activity side, as seen by the controller
    public ConnectionListener getMain() {
        return main;
    }

    // the controller, as seen by the activity
    public HostListener getController() {
        return controller;
    }

    /**
     * Commands for handleCommand: 19 voice search, 20 voice request code, 21 voice result,
     * 22 video, 23 play audio, 24 stop audio, 25 is audio playing, 32 release audio,
     * 33 clear badge, 34 add badge, 35 notification. forwardMessage posts to the push server.
     */
    public interface HostListener {
        int handleCommand(int cmd, Object obj);

        void forwardMessage(int cmd, Object obj);
    }

    /**
     * getObject ids: 17 the activity, 18 the account number, 36 the package name.
     */
    public interface ConnectionListener {
        Object getObject(int id);

        boolean isVoiceSearchAllowed();

        void requestVoiceSearchAccess();
    }
}
