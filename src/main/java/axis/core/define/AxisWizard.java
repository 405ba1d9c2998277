package axis.core.define;

import android.graphics.Rect;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisPush;
import axis.core.net.AxisNetwork;
import axis.core.view.axForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The wizard: a portrait and a landscape area in the activity's root view (setWizardLayout 0 / 1
 * shows one of them), the views placed in the shown area by createView and filled with a form by
 * attachForm, popups over everything, and the form variables that navigateAxis(2, 9 / 10) and
 * the forms' push / pop data share. The server side (navigateAxis kind 1, sendPacket and the forms'
 * TRs) is a Network: axis.core.net.AxisNetwork unless setNetwork sets another.
 */
public class AxisWizard implements piAxisWizard {
	private static final String TAG = "AxisWizard";

	/** The network part: it sends what the app and its forms ask for and hands replies back. */
	public interface Network {
		Object navigate(int cmd, Object data, int a, int b);
		void sendPacket(String tr, int replyType, byte[] data, int length, int a, int b);
		/** A form's TR; the reply goes to receiveTR(viewKey, trKey, reply). */
		boolean requestTR(int viewKey, String tr, int trKey, byte[] data);
	}

	private ViewGroup m_root;
	private FrameLayout m_portrait, m_landscape;
	private int m_layout;
	private OnWizardEventListener m_listener;
	private Network m_network;
	private final LinkedHashMap<Integer, axForm> m_forms = new LinkedHashMap<Integer, axForm>();
	private final HashMap<String, String> m_vars = new HashMap<String, String>();
	private int m_nextKey = 1;
	private boolean m_realtime;
	private String m_filesPath;
	private Object m_codeObject;
	private String m_assetName;
	private int m_assetId;
	private int m_mode;

	public AxisWizard() {
		m_network = new AxisNetwork(this);
	}

	private FrameLayout area(ViewGroup root, Rect rect) {
		m_root = root;
		FrameLayout area = new FrameLayout(root.getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.LEFT | Gravity.TOP);
		lp.leftMargin = rect.left;
		lp.topMargin = rect.top;
		root.addView(area, lp);
		return area;
	}

	@Override public void createWizard(ViewGroup root, Rect rect) {
		m_portrait = area(root, rect);
		setWizardLayout(m_layout);
	}

	@Override public void createLandscapeWizard(ViewGroup root, Rect rect) {
		m_landscape = area(root, rect);
		setWizardLayout(m_layout);
	}

	@Override public void deleteWizard() {
		m_portrait = deleteArea(m_portrait);
		// The app's end: its server connections (login and asset groups) close with it.
		if (m_network != null) {
			m_network.navigate(4, null, 0, 0);
			m_network.navigate(7, null, 0, 0);
		}
	}

	@Override public void deleteLandscapeWizard() {
		m_landscape = deleteArea(m_landscape);
	}

	private FrameLayout deleteArea(FrameLayout area) {
		if (area == null) return null;
		for (Integer key : new ArrayList<Integer>(m_forms.keySet())) {
			if (m_forms.containsKey(key) && m_forms.get(key).isIn(area)) closeView(key);
		}
		if (area.getParent() instanceof ViewGroup) ((ViewGroup) area.getParent()).removeView(area);
		return null;
	}

	@Override public void setOnWizardEventListener(OnWizardEventListener listener) {
		m_listener = listener;
	}

	/** 0 shows the portrait area, 1 the landscape one; new views go into the shown one. */
	@Override public void setWizardLayout(int layout) {
		m_layout = layout;
		if (m_portrait != null) m_portrait.setVisibility(layout == 1 && m_landscape != null ? View.GONE : View.VISIBLE);
		if (m_landscape != null) m_landscape.setVisibility(layout == 1 || m_portrait == null ? View.VISIBLE : View.GONE);
	}

	private ViewGroup shownArea() {
		if (m_layout == 1 && m_landscape != null) return m_landscape;
		return m_portrait != null ? m_portrait : m_landscape;
	}

	@Override public Object navigateAxis(int kind, int cmd, Object data, int a, int b) {
		if (kind == 1) {
			if (m_network != null) return m_network.navigate(cmd, data, a, b);
			Log.w(TAG, "no network for navigateAxis(1, " + cmd + ")");
			return null;
		}
		switch (cmd) {
		case 9:
			setVar((String) data);
			return null;
		case 10:
			return getVar((String) data);
		case 11:
			m_realtime = b == 1;
			return null;
		case 16:
			m_filesPath = (String) data;
			return null;
		case 17:
			m_codeObject = data;
			return null;
		case 18:
			m_assetName = (String) data;
			m_assetId = a;
			return null;
		case 153:
			m_mode = b;
			return null;
		default:
			return null;
		}
	}

	/** "key\tvalue" */
	public void setVar(String keyValue) {
		int tab = keyValue.indexOf('\t');
		if (tab < 0) m_vars.put(keyValue, "");
		else m_vars.put(keyValue.substring(0, tab), keyValue.substring(tab + 1));
	}

	public String getVar(String key) {
		return m_vars.get(key);
	}

	@Override public Object trigger(int viewKey, String event, String arg) {
		axForm form = m_forms.get(viewKey);
		return form == null ? null : form.runScript(event, arg);
	}

	/** A screen view in the shown area, on the palette's background (0). */
	@Override public int createView(Rect rect) {
		ViewGroup area = shownArea();
		if (area == null) return -1;
		int key = createView(rect, area, null);
		m_forms.get(key).getView().setBackgroundColor((int) AxisColor.getColor(0));
		return key;
	}

	/** A view in parent at rect (pixels), owned by form (null for the wizard's own views). */
	public int createView(Rect rect, ViewGroup parent, axForm owner) {
		int key = m_nextKey++;
		m_forms.put(key, new axForm(this, key, parent, rect, owner));
		return key;
	}

	/** Registers a sub-form a form file declares, and gives it its key. */
	public int addForm(axForm form) {
		int key = m_nextKey++;
		m_forms.put(key, form);
		return key;
	}

	@Override public boolean attachForm(int viewKey, String map, int type) {
		axForm form = m_forms.get(viewKey);
		return form != null && form.load(map);
	}

	@Override public int createPopup(int type, int layer, int kind, String map, Rect rect) {
		if (m_root == null) return -1;
		int key = createView(rect, m_root, null);
		m_forms.get(key).getView().setBackgroundColor((int) AxisColor.getColor(0));
		if (!attachForm(key, map, kind)) {
			closeView(key);
			return -1;
		}
		return key;
	}

	@Override public void closeView(int viewKey) {
		axForm form = m_forms.remove(viewKey);
		if (form != null) form.free();
	}

	@Override public void closePopup(int viewKey) {
		closeView(viewKey);
	}

	public axForm getForm(int viewKey) {
		return m_forms.get(viewKey);
	}

	/** Every open form by its view key, in the order they were made (read-only). */
	public java.util.Map<Integer, axForm> getForms() {
		return java.util.Collections.unmodifiableMap(m_forms);
	}

	@Override public void sendPacket(String tr, int replyType, byte[] data, int length, int a, int b) {
		if (m_network != null) m_network.sendPacket(tr, replyType, data, length, a, b);
		else Log.w(TAG, "no network for " + tr);
	}

	public void setNetwork(Network network) {
		m_network = network;
	}

	/** A form's TR request; false when there is no network to send it. */
	public boolean requestTR(int viewKey, String tr, int trKey, byte[] data) {
		if (m_network == null) {
			Log.w(TAG, "no network for " + tr);
			return false;
		}
		return m_network.requestTR(viewKey, tr, trKey, data);
	}

	/** A TR reply for the form of viewKey. */
	public void receiveTR(int viewKey, int trKey, byte[] data) {
		axForm form = m_forms.get(viewKey);
		if (form != null) form.receiveTR(trKey, data);
	}

	/** A realtime quote; it reaches the forms only while realtime is on (navigateAxis 2, 11). */
	public void receivePush(String rtsCode, ArrayList<AxisPush> pushes, AxisPush push) {
		if (!m_realtime) return;
		for (axForm form : new ArrayList<axForm>(m_forms.values())) form.receivePush(rtsCode, pushes, push);
	}

	/** A message for the activity (33 open screen obj, 34 back, ...). */
	public void sendWizardEvent(Message msg) {
		if (m_listener != null) m_listener.OnWizard(msg);
	}

	public String getFilesPath() { return m_filesPath; }
	public Object getCodeObject() { return m_codeObject; }
	public String getAssetName() { return m_assetName; }
	public int getAssetId() { return m_assetId; }
	public int getMode() { return m_mode; }
	public boolean isRealtime() { return m_realtime; }
}
