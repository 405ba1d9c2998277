package axis.core.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.CoerceLuaToJava;
import org.luaj.vm2.lib.jse.JsePlatform;

import app.bridge.DeviceIdStore;
import app.prefs.PrefDefaults;
import axis.common.AxisEnvironments;
import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.core.define.AxisWizard;
import axis.custom.define.AxisFormInterface;
import axis.form.define.AxisForm;
import axis.form.objects.axObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A form: one view of the wizard (a screen, a popup, a list row or a sub-form) filled from the
 * form file of its map, form/<MAP>.lua, read from the app's files folder
 * (<storage>/<relative files path>/form/<MAP>.lua) when a copy is there, else from the assets.
 *
 * The form file is plain Lua run with LuaJ. It sets a global table `form`:
 * <pre>
 * form = {
 *   controller = "axis.custom.SettingView",   -- optional: created with (Context, AxisFormInterface)
 *   paintColor = 0,                            -- optional background (palette index or ARGB)
 *   objects = {
 *     { class = "axButton", name = "btOk", rect = {x, y, w, h}, data = "OK", event = "onOk" },
 *     { class = "axGridEx", name = "gxList", rect = {...}, header = "@`Code`Name" },
 *     { class = "axForm", name = "objTab", rect = {...}, map = "TM022001" },   -- a sub-form
 *     ...
 *   },
 * }
 * function onOk(what, data) ... end
 * </pre>
 * class is a name in axis.form.objects, axis.form.customs or axis.core.view, or a full class
 * name; rect is in the 540 x 923 design space. Any other key k sets the field m_k of
 * fmProperties.foLayoutProperties (data, textColor, paintColor, fontSize, dataAlignment,
 * backImage, Margin, ...); visible = false hides the object; header is a grid's header; event
 * names the Lua function called with (what, data) on an event of the object. Every object is a
 * Lua global under its name (scripts call its lu_* methods, e.g. btOk:lu_settext("Done")), and
 * so is the wizard's code object as codeObj. The table `axis` gives scripts the engine:
 * axis.openScreen(id), axis.openPopup(map [, x, y, w, h]) (returns its key), axis.closeForm(),
 * axis.sendTR(tr, data, key [, callback]) (the reply goes to callback(data, key) or else to the
 * controller), axis.runMethod(name, param) (the controller's onRecv(4)), axis.pushData(key,
 * value), axis.popData(key), axis.setSetting(section, key, value) and axis.getSetting(section,
 * key) (the app's settings, PrefDefaults). After the objects and the controller are made, onLoad() runs if the
 * form has it.
 */
public class axForm implements AxisFormInterface.piAxisFormInterface {
	private static final String TAG = "axForm";
	private static final String[] PACKAGES = {"axis.form.objects.", "axis.form.customs.", "axis.core.view.", "axis.form.objects.grid."};

	private final AxisWizard m_wizard;
	private final Context m_context;
	private int m_key;
	private final axForm m_parent;
	private final FrameLayout m_view;
	private Rect m_rect;
	private String m_map;
	private Globals m_lua;
	private final LinkedHashMap<String, Object> m_objects = new LinkedHashMap<String, Object>();
	private final HashMap<String, String> m_handlers = new HashMap<String, String>();
	private final HashSet<String> m_formEvents = new HashSet<String>();
	private final HashMap<Integer, LuaValue> m_trCallbacks = new HashMap<Integer, LuaValue>();
	/** Form objects waiting for their own TR's reply, by the key the request went under. */
	private final HashMap<Integer, AxisForm> m_trObjects = new HashMap<Integer, AxisForm>();
	private final ArrayList<Integer> m_children = new ArrayList<Integer>();
	private AxisFormInterface m_iface = new AxisFormInterface(this);

	/** A view at rect (pixels) in parent; parentForm is the form it belongs to, if any. */
	public axForm(AxisWizard wizard, int key, ViewGroup parent, Rect rect, axForm parentForm) {
		m_wizard = wizard;
		m_key = key;
		m_parent = parentForm;
		m_context = parent.getContext();
		m_rect = new Rect(rect);
		m_view = new FrameLayout(m_context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.LEFT | Gravity.TOP);
		lp.leftMargin = rect.left;
		lp.topMargin = rect.top;
		parent.addView(m_view, lp);
	}

	public String getMap() { return m_map; }
	/** The form's objects by name, in the order of the form file (read-only). */
	public Map<String, Object> getObjects() { return java.util.Collections.unmodifiableMap(m_objects); }
	public View getView() { return m_view; }
	@Override public View getFormView() { return m_view; }
	public Object lu_getParent() { return m_parent; }

	/** Whether this form's view lies inside group. */
	public boolean isIn(ViewGroup group) {
		for (Object v = m_view.getParent(); v instanceof View; v = ((View) v).getParent()) if (v == group) return true;
		return false;
	}

	/** Reads and runs the form file of map and builds its objects and controller, in place of the
	 * form the view showed before. */
	public boolean load(String map) {
		String source = read(map);
		if (source == null) {
			Log.e(TAG, "no form " + map);
			return false;
		}
		if (m_map != null) {
			clear();
			m_view.removeAllViews();
			m_iface = new AxisFormInterface(this);
		}
		m_map = map;
		try {
			m_lua = JsePlatform.standardGlobals();
			m_lua.set("axis", engine());
			if (m_wizard.getCodeObject() != null) m_lua.set("codeObj", CoerceJavaToLua.coerce(m_wizard.getCodeObject()));
			m_lua.load(source, map).call();
			LuaValue form = m_lua.get("form");
			if (!form.istable()) return true;
			if (!form.get("paintColor").isnil()) m_view.setBackgroundColor(axObject.color(form.get("paintColor").tolong()));
			LuaValue objects = form.get("objects");
			for (int i = 1; objects.istable() && i <= objects.length(); i++) createObject(objects.get(i));
			if (form.get("controller").isstring()) createController(form.get("controller").tojstring());
		} catch (LuaError e) {
			Log.e(TAG, "form " + map + ": " + e.getMessage());
			return false;
		}
		if (m_lua.get("onLoad").isfunction()) runScript("onLoad", null);
		return true;
	}

	private String read(String map) {
		String rel = m_wizard.getFilesPath() != null ? m_wizard.getFilesPath() : DeviceIdStore.getRelativeFilesPath(m_context);
		File file = new File(Environment.getExternalStorageDirectory(), rel + "/" + AxisEnvironments.subFormPath + "/" + map + ".lua");
		try {
			InputStream in = file.isFile() ? new FileInputStream(file) : m_context.getAssets().open(AxisEnvironments.subFormPath + "/" + map + ".lua");
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private Rect designRect(LuaValue r) {
		AxisLayout l = AxisLayout.sharedLayout();
		int x = r.get(1).toint(), y = r.get(2).toint(), w = r.get(3).toint(), h = r.get(4).toint();
		return new Rect((int) l.convertToWidth(x), (int) l.convertToHeight(y), (int) l.convertToWidth(x + w), (int) l.convertToHeight(y + h));
	}

	private void createObject(LuaValue def) {
		String cls = def.get("class").tojstring();
		String name = def.get("name").tojstring();
		Rect rect = def.get("rect").istable() ? designRect(def.get("rect")) : new Rect();
		Object obj;
		if ("axForm".equals(cls)) {
			axForm sub = new axForm(m_wizard, 0, m_view, rect, this);
			sub.m_key = m_wizard.addForm(sub);
			m_children.add(sub.m_key);
			if (def.get("map").isstring()) sub.load(def.get("map").tojstring());
			obj = sub;
		} else {
			fmProperties.foLayoutProperties props = new fmProperties.foLayoutProperties();
			props.m_name = name;
			props.m_rect = rect;
			props.m_sdHome = AxisEnvironments.sdHomePath;
			LuaValue k = LuaValue.NIL;
			while (true) {
				Varargs next = def.next(k);
				if ((k = next.arg1()).isnil()) break;
				setProperty(props, k.tojstring(), next.arg(2));
			}
			try {
				AxisForm form = (AxisForm) findClass(cls).getConstructor(Context.class, fmProperties.foLayoutProperties.class, Rect.class)
						.newInstance(m_context, props, rect);
				form.m_pForm = this;
				View view = form.getView();
				if (view != null && view.getParent() == null) m_view.addView(view);
				if (def.get("header").isstring()) form.setGridHeader(def.get("header").tojstring());
				obj = form;
			} catch (Exception e) {
				Log.e(TAG, "form " + m_map + ": object " + name + " (" + cls + "): " + e);
				return;
			}
		}
		m_objects.put(name, obj);
		if (def.get("event").isstring()) m_handlers.put(name, def.get("event").tojstring());
		m_lua.set(name, CoerceJavaToLua.coerce(obj));
	}

	private static Class<?> findClass(String name) throws ClassNotFoundException {
		if (name.contains(".")) return Class.forName(name);
		for (String pkg : PACKAGES) {
			try {
				return Class.forName(pkg + name);
			} catch (ClassNotFoundException e) {
				// next package
			}
		}
		throw new ClassNotFoundException(name);
	}

	private void setProperty(fmProperties.foLayoutProperties props, String key, LuaValue value) {
		if ("visible".equals(key)) {
			if (!value.toboolean()) props.m_properties &= ~2L;
			return;
		}
		try {
			Field f = fmProperties.foLayoutProperties.class.getField("m_" + key);
			if (f.getType() == long.class) f.setLong(props, value.tolong());
			else if (f.getType() == int.class) f.setInt(props, value.toint());
			else if (f.getType() == String.class) f.set(props, value.tojstring());
			else if (f.getType() == Rect.class && value.istable()) f.set(props, designRect(value));
		} catch (NoSuchFieldException e) {
			// class, name, rect, map, header, event: read by createObject
		} catch (IllegalAccessException e) {
			Log.e(TAG, key + ": " + e);
		}
	}

	private void createController(String name) {
		try {
			Class.forName(name).getConstructor(Context.class, AxisFormInterface.class).newInstance(m_context, m_iface);
		} catch (Exception e) {
			Log.e(TAG, "form " + m_map + ": controller " + name, e.getCause() != null ? e.getCause() : e);
		}
	}

	/** The engine calls the form's scripts get as the table `axis`. */
	private LuaTable engine() {
		LuaTable t = new LuaTable();
		t.set("openScreen", new VarArgFunction() {
			@Override public Varargs invoke(Varargs args) {
				Message msg = new Message();
				msg.what = 33;
				msg.obj = args.arg1().tojstring();
				m_wizard.sendWizardEvent(msg);
				return NONE;
			}
		});
		t.set("openPopup", new VarArgFunction() {
			@Override public Varargs invoke(Varargs args) {
				LuaTable r = LuaValue.listOf(new LuaValue[] {args.optvalue(2, valueOf(0)), args.optvalue(3, valueOf(0)),
						args.optvalue(4, valueOf(540)), args.optvalue(5, valueOf(923))});
				return valueOf(m_wizard.createPopup(1, -2, 1, args.arg1().tojstring(), designRect(r)));
			}
		});
		t.set("closeForm", new VarArgFunction() {
			@Override public Varargs invoke(Varargs args) {
				Message msg = new Message();
				msg.what = AxisEvents.evCloseView;
				OnMessage(msg);
				return NONE;
			}
		});
		t.set("sendTR", new VarArgFunction() {
			@Override public Varargs invoke(Varargs args) {
				byte[] data;
				try {
					data = args.arg(2).tojstring().getBytes(AxisEnvironments.charsetName);
				} catch (UnsupportedEncodingException e) {
					data = args.arg(2).tojstring().getBytes();
				}
				return valueOf(requestTR(args.arg(3).toint(), args.arg1().tojstring(), data, args.arg(4).isfunction() ? args.arg(4) : null));
			}
		});
		t.set("runMethod", new VarArgFunction() {
			@Override public Varargs invoke(Varargs args) {
				Message msg = new Message();
				msg.obj = evArgs(args.arg1().tojstring(), args.optjstring(2, ""));
				// A row or sub-form without a controller of its own calls its owner form's.
				return valueOf(m_iface.deliver(AxisFormInterface.RUNMETHOD, msg) || m_parent != null && m_parent.m_iface.deliver(AxisFormInterface.RUNMETHOD, msg));
			}
		});
		t.set("pushData", new VarArgFunction() {
			@Override public Varargs invoke(Varargs args) {
				push(args.arg1().tojstring(), args.optjstring(2, ""));
				return NONE;
			}
		});
		t.set("setSetting", new VarArgFunction() {
			@Override public Varargs invoke(Varargs args) {
				PrefDefaults.putValue(m_context, args.arg1().tojstring(), args.arg(2).tojstring(), args.arg(3).tojstring());
				return NONE;
			}
		});
		t.set("getSetting", new VarArgFunction() {
			@Override public Varargs invoke(Varargs args) {
				String value = PrefDefaults.getValue(m_context, args.arg1().tojstring(), args.arg(2).tojstring());
				return value == null ? NIL : valueOf(value);
			}
		});
		t.set("popData", new VarArgFunction() {
			@Override public Varargs invoke(Varargs args) {
				String value = m_wizard.getVar(args.arg1().tojstring());
				return value == null ? NIL : valueOf(value);
			}
		});
		return t;
	}

	private static AxisEvents.evArgs evArgs(Object... values) {
		AxisEvents.evArgs args = new AxisEvents.evArgs();
		args.m_countObj = values.length;
		args.m_obj = values;
		return args;
	}

	private boolean requestTR(int trKey, String tr, byte[] data, LuaValue callback) {
		if (callback != null) m_trCallbacks.put(trKey, callback);
		else m_trCallbacks.remove(trKey);
		return m_wizard.requestTR(m_key, tr, trKey, data);
	}

	/**
	 * A form object's TR (evArgs {?, key, tr, data}). It goes out under the object's own key
	 * space (its place in the form above the low 16 bits), so its reply reaches the object and not
	 * the controller, whose keys may be the same numbers.
	 */
	public void requestObjectTR(AxisForm obj, Message msg) {
		Object[] a = ((AxisEvents.evArgs) msg.obj).m_obj;
		int key = (new ArrayList<Object>(m_objects.values()).indexOf(obj) + 1) << 16 | ((Integer) a[1] & 0xFFFF);
		m_trObjects.put(key, obj);
		m_wizard.requestTR(m_key, (String) a[2], key, (byte[]) a[3]);
	}

	/** A TR reply: to the object or Lua callback that asked for it, else to the controller's onRecv(1). */
	public void receiveTR(int trKey, byte[] data) {
		AxisForm obj = m_trObjects.remove(trKey);
		if (obj != null) {
			obj.setData(data, data.length, trKey & 0xFFFF);
			return;
		}
		LuaValue callback = m_trCallbacks.remove(trKey);
		if (callback != null) {
			String text;
			try {
				text = new String(data, AxisEnvironments.charsetName);
			} catch (UnsupportedEncodingException e) {
				text = new String(data);
			}
			try {
				callback.call(LuaValue.valueOf(text), LuaValue.valueOf(trKey));
			} catch (LuaError e) {
				Log.e(TAG, "form " + m_map + ": " + e.getMessage());
			}
			return;
		}
		Message msg = new Message();
		msg.obj = data;
		msg.arg1 = data.length;
		msg.arg2 = trKey;
		m_iface.deliver(AxisFormInterface.STREAM, msg);
	}

	/** A realtime quote for the controller (onRecv(2)) and the objects. */
	public void receivePush(String rtsCode, ArrayList<AxisPush> pushes, AxisPush push) {
		for (Object obj : m_objects.values()) if (obj instanceof AxisForm) ((AxisForm) obj).pushObject(rtsCode, pushes, push);
		Message msg = new Message();
		msg.obj = evArgs(rtsCode, pushes, push);
		m_iface.deliver(AxisFormInterface.PUSH, msg);
	}

	/** An event on one of this form's objects: to the controller if it asked, and to the Lua handler. */
	public void objectEvent(AxisForm obj, int what, Object data) {
		String name = obj.getName();
		if (m_formEvents.contains(name + ":" + what)) {
			Message msg = new Message();
			msg.what = what;
			msg.arg1 = what;
			msg.obj = evArgs(name, Integer.valueOf(what), data);
			m_iface.deliver(AxisFormInterface.FMEVENT, msg);
		}
		String handler = m_handlers.get(name);
		if (handler != null && m_lua != null) {
			LuaValue fn = m_lua.get(handler);
			try {
				if (fn.isfunction()) fn.call(LuaValue.valueOf(what), data == null ? LuaValue.NIL : CoerceJavaToLua.coerce(data));
			} catch (LuaError e) {
				Log.e(TAG, "form " + m_map + ": " + e.getMessage());
			}
		}
	}

	/** Runs the form's Lua function func with arg; gives back what it returns (a String, or null). */
	@Override public Object runScript(String func, String arg) {
		if (m_lua == null) return null;
		LuaValue fn = m_lua.get(func);
		if (!fn.isfunction()) return null;
		try {
			LuaValue ret = fn.call(arg == null ? LuaValue.NIL : LuaValue.valueOf(arg));
			return ret.isnil() ? null : CoerceLuaToJava.coerce(ret, Object.class);
		} catch (LuaError e) {
			Log.e(TAG, "form " + m_map + " " + func + ": " + e.getMessage());
			return null;
		}
	}

	@Override public Object getObject(String name) {
		Object obj = m_objects.get(name);
		if (obj != null) return obj;
		for (Object child : m_objects.values()) {
			if (child instanceof axForm && (obj = ((axForm) child).getObject(name)) != null) return obj;
		}
		return null;
	}

	/** Where the object lies in this form in pixels: edge 1 left, 2 right, 4 top, 8 bottom; -1 when unknown. */
	public int lu_getAbsCoord(String name, int edge) {
		for (Map.Entry<String, Object> e : m_objects.entrySet()) {
			Object obj = e.getValue();
			Rect r = null;
			if (e.getKey().equals(name)) r = obj instanceof axForm ? ((axForm) obj).m_rect : ((AxisForm) obj).getRect(false);
			else if (obj instanceof axForm) {
				int inner = ((axForm) obj).lu_getAbsCoord(name, edge);
				if (inner >= 0) return inner + ((edge & 3) != 0 ? ((axForm) obj).m_rect.left : ((axForm) obj).m_rect.top);
			}
			if (r != null) return edge == 1 ? r.left : edge == 2 ? r.right : edge == 4 ? r.top : r.bottom;
		}
		return -1;
	}

	@Override public void setFormEvent(String objName, int event) {
		m_formEvents.add(objName + ":" + event);
	}

	@Override public int createView(Rect rect, ViewGroup parent) {
		int key = m_wizard.createView(rect, parent, this);
		m_children.add(key);
		return key;
	}

	@Override public void closeView(int viewKey, ViewGroup parent) {
		m_children.remove(Integer.valueOf(viewKey));
		m_wizard.closeView(viewKey);
	}

	@Override public boolean attachForm(int viewKey, String map) {
		return m_wizard.attachForm(viewKey, map, 0);
	}

	@Override public void push(String key, String value) {
		m_wizard.setVar(key + "\t" + value);
	}

	@Override public Object OnMessage(Message msg) {
		switch (msg.what) {
		case AxisEvents.evCloseView:
			m_wizard.closeView(m_key);
			break;
		case AxisEvents.evPushData:
			m_wizard.setVar((String) msg.obj);
			break;
		case AxisEvents.evPopData:
			msg.obj = m_wizard.getVar((String) msg.obj);
			break;
		case AxisEvents.evCreateView: {
			Object[] a = ((AxisEvents.evArgs) msg.obj).m_obj;
			int x = (Integer) a[4], y = (Integer) a[5];
			msg.arg1 = m_wizard.createPopup(1, -2, 1, (String) a[0], new Rect(x, y, x + (Integer) a[6], y + (Integer) a[7]));
			break;
		}
		case AxisEvents.evGetFormObject: {
			axForm form = msg.arg1 > 0 && m_wizard.getForm(msg.arg1) != null ? m_wizard.getForm(msg.arg1) : this;
			msg.obj = form.getObject((String) msg.obj);
			break;
		}
		case AxisEvents.evInvokeTR: {
			Object[] a = ((AxisEvents.evArgs) msg.obj).m_obj;
			requestTR((Integer) a[1], (String) a[2], (byte[]) a[3], null);
			break;
		}
		case AxisEvents.evRunProc: {
			Object[] a = ((AxisEvents.evArgs) msg.obj).m_obj;
			axForm form = a[0] instanceof Integer && m_wizard.getForm((Integer) a[0]) != null ? m_wizard.getForm((Integer) a[0]) : this;
			msg.obj = form.runScript((String) a[1], (String) a[2]);
			break;
		}
		default:
			break;
		}
		return msg.obj;
	}

	/** Frees the controller, the objects and the sub-forms, and takes the view away. */
	public void free() {
		clear();
		if (m_view.getParent() instanceof ViewGroup) ((ViewGroup) m_view.getParent()).removeView(m_view);
	}

	private void clear() {
		m_iface.deliver(AxisFormInterface.FREE, new Message());
		for (Integer key : new ArrayList<Integer>(m_children)) m_wizard.closeView(key);
		m_children.clear();
		for (Object obj : m_objects.values()) if (obj instanceof AxisForm) ((AxisForm) obj).free();
		m_objects.clear();
		m_handlers.clear();
		m_formEvents.clear();
		m_trCallbacks.clear();
		m_trObjects.clear();
		m_lua = null;
	}
}
