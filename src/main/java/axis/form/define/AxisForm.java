package axis.form.define;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import axis.common.AxisEvents;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.core.view.axForm;

import java.util.ArrayList;

/**
 * Base of every form object. The form engine (axis.core.view.axForm) sets m_pForm on the objects
 * it creates; an event on an object (fireEvent) goes to its OnObjectEventListener and to that
 * form, which hands it on to the controller and the form's Lua handler. Grid calls take (row, col).
 */
public abstract class AxisForm {
	protected Context m_context;
	protected fmProperties.foLayoutProperties m_layout;
	protected Rect m_rect;
	public axForm m_pForm;
	protected OnObjectEventListener m_objListener;

	public AxisForm(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		m_context = context;
		m_layout = props != null ? props : new fmProperties.foLayoutProperties();
		m_rect = rect != null ? new Rect(rect) : new Rect();
	}

	public abstract void free();
	public abstract String getData();
	public abstract void setFocus();
	public abstract void setDomino();
	public abstract View getView();
	public abstract void setData(String data, boolean refresh);
	public abstract void setData(byte[] data, int offset, int length);
	public abstract void clear();
	public abstract void refresh();
	public abstract void reload();
	public abstract void setRect(Rect rect);
	public abstract Rect getRect(boolean local);
	public abstract void setLayout(Rect rect, boolean refresh);
	public abstract boolean isVisible();
	public abstract void setVisible(boolean visible);
	public abstract boolean isEnable();
	public abstract void setEnable(boolean enable);
	public abstract void pushObject(String key, ArrayList<AxisPush> pushes, AxisPush push);
	public abstract void setTextColor(long color);
	public abstract long getTextColor();
	public abstract void setBackColor(long color);
	public abstract long getBackColor();
	public abstract int getRowCount();
	public abstract int getValidRowCount();
	public abstract int getColCount();
	public abstract void setItemData(String data, int row, int col, boolean refresh);
	public abstract String getItemData(int row, int col);
	public abstract void pushItemData(String data, int row, int col);
	public abstract void setAllData(String data);
	public abstract void insert(int row, String data);
	public abstract void remove(int row);
	public abstract void pushData(String data);
	public abstract void setGridHeader(String header);
	public abstract String getGridHeader();
	public abstract int getGridHeaderLength();
	public abstract void timeout(int id);

	/** The object's name in its form. */
	public String getName() {
		return m_layout.m_name;
	}

	public void setOnObjectEventListener(OnObjectEventListener listener) {
		m_objListener = listener;
	}

	/**
	 * An event raised on the object (what below 129: 101 click, 103 / 104 value decided) goes on
	 * as a user's would (fireEvent). A request to its form: 133 returns the object named msg.obj
	 * in view msg.arg1 in msg.obj, 134 sends a TR whose reply comes back to this object's
	 * setData(reply, length, key), 135 runs a form procedure (evArgs {view key,
	 * function, data}). Outside a form a request comes back as it went.
	 */
	public Message OnObjectEvent(Message msg, Object sender) {
		if (msg.what < AxisEvents.evCloseView) fireEvent(msg.what, getData());
		else if (msg.what == AxisEvents.evInvokeTR && m_pForm != null) m_pForm.requestObjectTR(this, msg);
		else if (m_pForm != null) m_pForm.OnMessage(msg);
		return msg;
	}

	/** An event on this object (101 click / tab change, 103 / 104 edit value decided). */
	protected void fireEvent(int what, Object data) {
		Message msg = new Message();
		msg.what = what;
		AxisEvents.evArgs args = new AxisEvents.evArgs();
		args.m_countObj = 3;
		args.m_obj = new Object[] {getName(), Integer.valueOf(what), data};
		msg.obj = args;
		if (m_objListener != null) m_objListener.OnObject(msg, this);
		if (m_pForm != null) m_pForm.objectEvent(this, what, data);
	}

	public interface OnObjectEventListener {
		Message OnObject(Message msg, Object sender);
		int createView(Rect rect, ViewGroup parent);
		void closeView(int viewKey, ViewGroup parent);
		boolean attachForm(int viewKey, String map);
		Object getObject(String name);
		boolean getWait();
	}
}
