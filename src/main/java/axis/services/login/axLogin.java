package axis.services.login;

import android.content.Context;

/**
 * The signed-in user, shared app-wide. m_user holds the user id (the device key that
 * LoginSession.ensureLoggedIn puts here); the views send it in their requests.
 */
public class axLogin {

	private static axLogin s_instance;

	public String m_user;

	private Context m_context;

	public static synchronized axLogin sharedService() {
		if (s_instance == null)
			s_instance = new axLogin();
		return s_instance;
	}

	public void setContext(Context context) {
		m_context = context;
	}

	/**
	 * The id number of the signed-in user. No login step hands out a separate number, so it is the
	 * user id itself (MainActivity saves it as LOGIN_ID_NO, which AnyTimePushHandler reads back as
	 * the user id).
	 */
	public String lu_getidNo() {
		return m_user;
	}
}
