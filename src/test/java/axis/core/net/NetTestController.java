package axis.core.net;

import android.content.Context;
import android.os.Message;

import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;

import java.util.ArrayList;

/** The controller the test form names: it keeps the TR replies and quotes that reach it. */
public class NetTestController implements piAxisFormListener {
	static NetTestController last;
	final AxisFormInterface iface;
	final ArrayList<Message> received = new ArrayList<Message>();

	public NetTestController(Context context, AxisFormInterface iface) {
		last = this;
		this.iface = iface;
		iface.m_Listener = this;
		iface.setListener("STREAM_LISTENER");
		iface.setListener("PUSH_LISTENER");
	}

	@Override
	public void onRecv(int what, Message msg) {
		Message copy = Message.obtain(msg);
		copy.what = what;
		received.add(copy);
	}
}
