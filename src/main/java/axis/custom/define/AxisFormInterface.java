package axis.custom.define;

import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;

/**
 * What the form engine hands to a form's controller (created with (Context, AxisFormInterface)).
 * The controller sets m_Listener and names with setListener the kinds of calls it wants.
 */
public class AxisFormInterface {
	public static final int STREAM = 1;
	public static final int PUSH = 2;
	public static final int FMEVENT = 3;
	public static final int RUNMETHOD = 4;
	public static final int FREE = 5;

	public piAxisFormListener m_Listener;
	public piAxisFormInterface m_FormInterface;
	private final HashSet<Integer> m_listeners = new HashSet<Integer>();

	public AxisFormInterface(piAxisFormInterface form) {
		m_FormInterface = form;
	}

	/** FMEVENT_LISTENER, STREAM_LISTENER, RUNMETHOD_LISTENER or PUSH_LISTENER. */
	public boolean setListener(String name) {
		int kind;
		if ("FMEVENT_LISTENER".equals(name)) kind = FMEVENT;
		else if ("STREAM_LISTENER".equals(name)) kind = STREAM;
		else if ("RUNMETHOD_LISTENER".equals(name)) kind = RUNMETHOD;
		else if ("PUSH_LISTENER".equals(name)) kind = PUSH;
		else return false;
		m_listeners.add(kind);
		return true;
	}

	/** Hands a call to the controller when it registered for that kind (FREE always goes). */
	public boolean deliver(int what, Message msg) {
		if (m_Listener == null || (what != FREE && !m_listeners.contains(what))) return false;
		m_Listener.onRecv(what, msg);
		return true;
	}

	/** A form as its controller sees it. */
	public interface piAxisFormInterface {
		View getFormView();
		Object getObject(String name);
		Object runScript(String func, String arg);
		/** 129 close form, 130 push "key\tvalue", 131 pop (obj key, value back in obj),
		 * 132 create popup evArgs[8], 133 get object (obj name, arg1 view key; result in obj),
		 * 134 invoke TR evArgs[6], 135 run procedure evArgs[3] {view key, function, data}. */
		Object OnMessage(Message msg);
		void setFormEvent(String objName, int event);
		int createView(Rect rect, ViewGroup parent);
		void closeView(int viewKey, ViewGroup parent);
		boolean attachForm(int viewKey, String map);
		void push(String key, String value);
	}
}
