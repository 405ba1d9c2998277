package axis.core.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.ViewGroup;

import axis.common.AxisEvents;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.define.AxisForm;

import java.util.ArrayList;

/** The controller the test form names; it records what reaches it. */
public class FormTestController implements piAxisFormListener {
	static FormTestController last;
	final AxisFormInterface iface;
	final ArrayList<String> calls = new ArrayList<String>();

	public FormTestController(Context context, AxisFormInterface iface) {
		last = this;
		this.iface = iface;
		iface.m_Listener = this;
		iface.setListener("FMEVENT_LISTENER");
		iface.setListener("RUNMETHOD_LISTENER");
		iface.m_FormInterface.setFormEvent("btOk", 101);
		((AxisForm) iface.m_FormInterface.getObject("btOk")).setOnObjectEventListener(new AxisForm.OnObjectEventListener() {
			@Override public Message OnObject(Message msg, Object sender) {
				calls.add("OnObject " + msg.what + " " + ((AxisForm) sender).getName());
				return msg;
			}
			@Override public int createView(Rect rect, ViewGroup parent) { return 0; }
			@Override public void closeView(int key, ViewGroup parent) { }
			@Override public boolean attachForm(int key, String map) { return false; }
			@Override public Object getObject(String name) { return null; }
			@Override public boolean getWait() { return false; }
		});
	}

	@Override
	public void onRecv(int what, Message msg) {
		if (msg.obj == null) {
			calls.add("onRecv " + what);
			return;
		}
		Object[] args = ((AxisEvents.evArgs) msg.obj).m_obj;
		calls.add("onRecv " + what + " " + args[0] + " " + args[1]);
	}
}
