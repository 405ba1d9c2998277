package app.billing2;

import android.os.Message;

/**
 * Links the login session with the activity that runs the connection. The activity hands itself
 * to the constructor as the TransactionListener; the login session registers itself as the
 * Listener. Each side reaches the other through one getter.
 */
public class ConnectionManager {
    private TransactionListener controller = null;
    private Listener loginSession = null;

    public ConnectionManager(TransactionListener controller) {
        this.controller = controller;
    }

    public void setListener(Listener listener) {
        this.loginSession = listener;
    }

    // the activity side, as seen by the login session
    public TransactionListener getController() {
        return controller;
    }

    // the login session, as seen by the activity
    public Listener getLoginSession() {
        return loginSession;
    }

    /**
     * The login step machine. Tokens for onReceive: 49 init, 50 run the current step, 51 retry,
     * 52 clear the exhausted flag and retry, 53 cancel, 54 resume at the login-data step.
     */
    public interface Listener {
        void onReceive(int token, int type, Message msg);

        void advance();

        void resetAttempts();

        void sendComplete();
    }

    /**
     * Implemented by the activity that owns the wizard and the connection.
     */
    public interface TransactionListener {
        void sendEvent(int event, String text, int value, Message msg);

        void cancelEvent(int which, String text, int value);

        String getSetting(int type);

        String accessValue(int which, int flag, Object value);

        boolean isReady();

        void setOrientation(int screen);

        void setServiceGrade(int grade);

        void notifyVersion(int which);

        String getIpAddress(int group);

        int getInt(int index);

        void setWaiting(boolean waiting);

        void refresh();

        String getExtraData();
    }
}
