package axis.core.define;

import android.graphics.Rect;
import android.os.Message;
import android.view.ViewGroup;

/**
 * The form wizard: the views (screens, popups) that forms fill, the shared form variables and
 * the way to the server. navigateAxis kind 2 is local (9 set variable "key\tvalue", 10 get
 * variable, 11 realtime on (b = 1) / off, 16 the relative files path, 17 the code object,
 * 18 the asset login name and id, 153 the start mode in b); kind 1 is the network's.
 */
public interface piAxisWizard {
	interface OnWizardEventListener {
		void OnWizard(Message msg);
	}

	void createWizard(ViewGroup root, Rect rect);
	void createLandscapeWizard(ViewGroup root, Rect rect);
	void deleteWizard();
	void deleteLandscapeWizard();
	void setOnWizardEventListener(OnWizardEventListener listener);
	void setWizardLayout(int layout);
	Object navigateAxis(int kind, int cmd, Object data, int a, int b);
	Object trigger(int viewKey, String event, String arg);
	boolean attachForm(int viewKey, String map, int type);
	int createPopup(int type, int layer, int kind, String map, Rect rect);
	int createView(Rect rect);
	void closeView(int viewKey);
	void closePopup(int viewKey);
	void sendPacket(String tr, int replyType, byte[] data, int length, int a, int b);
}
