package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.common.util.axImageManager;
import axis.form.define.AxisForm;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * What the plain form objects share: one Android view placed at the object's rect (pixels) in its
 * form, its text or data, colours from the palette, font, alignment, margin and background image
 * from the layout properties, and the script calls lu_setvisible / lu_settext / lu_gettext /
 * lu_setdata / lu_getdata / lu_setimage. Calls that only grids answer do nothing here.
 */
public class axObject extends AxisForm {
	/** The font size (points of the design space) of objects whose properties set none. */
	private static final int DEFAULT_FONT_SIZE = 24;

	protected View m_view;
	protected String m_data = "";
	protected long m_textColor;
	protected long m_backColor;

	public axObject(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		if (props != null && props.m_rect != null && rect == null) m_rect = new Rect(props.m_rect);
		m_textColor = m_layout.m_textColor;
		m_backColor = m_layout.m_paintColor;
		if (m_layout.m_data != null) m_data = m_layout.m_data;
	}

	/** Takes the object's view and applies the layout properties to it. */
	protected void init(View view) {
		m_view = view;
		setRect(m_rect);
		if (view instanceof TextView) style((TextView) view);
		if (m_backColor != -1 || (m_layout.m_lineThick > 0 && m_layout.m_lineColor != -1)) view.setBackground(shape(m_backColor, m_layout.m_lineColor));
		if (m_layout.m_backImage != null && m_layout.m_backImage.length() > 0) lu_setimage(m_layout.m_backImage);
		view.setVisibility((m_layout.m_properties & 2) != 0 ? View.VISIBLE : View.GONE);
		showData();
	}

	/** The properties' font, alignment, margin and text colour on a text view. */
	protected void style(TextView tv) {
		fmProperties.foLayoutProperties p = m_layout;
		int points = p.m_fontSize > 0 ? p.m_fontSize : DEFAULT_FONT_SIZE;
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(points));
		tv.setTypeface(AxisFont.getInstance().getFont("", p.m_fontStyle, points));
		int h = p.m_dataAlignment == 1 ? Gravity.LEFT : p.m_dataAlignment == 2 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
		tv.setGravity(h | Gravity.CENTER_VERTICAL);
		if (p.m_Margin != null) {
			String[] m = p.m_Margin.split(",");
			if (m.length == 4) {
				AxisLayout l = AxisLayout.sharedLayout();
				tv.setPadding((int) l.convertToWidth(num(m[0])), (int) l.convertToHeight(num(m[1])),
						(int) l.convertToWidth(num(m[2])), (int) l.convertToHeight(num(m[3])));
			}
		}
		tv.setTextColor(color(m_textColor != -1 ? m_textColor : 1));
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A palette index, or an ARGB value when it carries alpha bits (or came as a negative int);
	 * -1 (none) gives transparent. */
	public static int color(long value) {
		if (value == -1) return 0;
		if (value < 0 || (value & 0xFF000000L) != 0) return (int) value;
		return (int) AxisColor.getColor(value);
	}

	/** A fill with the properties' border line and corner radius. */
	protected Drawable shape(long fill, long line) {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(fill != -1 ? color(fill) : 0);
		if (m_layout.m_lineThick > 0 && line != -1) shape.setStroke(m_layout.m_lineThick, color(line));
		shape.setCornerRadius(m_layout.m_radius);
		return shape;
	}

	/** An image from the app's image folder; null when there is none. */
	protected Drawable image(String file) {
		if (file == null || file.length() == 0) return null;
		String dir = m_layout.m_sdHome != null ? m_layout.m_sdHome : AxisEnvironments.sdHomePath;
		return axImageManager.getImage(m_context, dir, file);
	}

	/** Shows m_data; text objects show it as their text. */
	protected void showData() {
		if (m_view instanceof TextView) ((TextView) m_view).setText(m_data);
	}

	public void lu_setvisible(boolean visible) { setVisible(visible); }
	public void lu_settext(String text) { setData(text, true); }
	public String lu_gettext() { return getData(); }
	public void lu_setdata(String data) { setData(data, true); }
	public String lu_getdata() { return getData(); }

	/** Background image; a pressed state uses the "_dn" image beside it when there is one. */
	public void lu_setimage(String file) {
		Drawable normal = image(file);
		if (normal == null || m_view == null) return;
		int dot = file.indexOf('.');
		Drawable down = dot > 0 ? image(file.substring(0, dot) + "_dn" + file.substring(dot)) : null;
		if (down != null && !file.contains("_dn")) {
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, down);
			states.addState(new int[0], normal);
			normal = states;
		}
		m_view.setBackground(normal);
	}

	@Override public void free() {
		if (m_view != null && m_view.getParent() instanceof ViewGroup) ((ViewGroup) m_view.getParent()).removeView(m_view);
	}
	@Override public String getData() { return m_data; }
	@Override public void setFocus() { if (m_view != null) m_view.requestFocus(); }
	@Override public void setDomino() { }
	@Override public View getView() { return m_view; }
	@Override public void setData(String data, boolean refresh) {
		m_data = data == null ? "" : data;
		showData();
	}
	@Override public void setData(byte[] data, int offset, int length) {
		try {
			setData(new String(data, offset, length, AxisEnvironments.charsetName).trim(), true);
		} catch (UnsupportedEncodingException e) {
			setData(new String(data, offset, length).trim(), true);
		}
	}
	@Override public void clear() { setData("", true); }
	@Override public void refresh() { if (m_view != null) m_view.invalidate(); }
	@Override public void reload() { refresh(); }
	@Override public void setRect(Rect rect) {
		m_rect = new Rect(rect);
		if (m_view == null) return;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.LEFT | Gravity.TOP);
		lp.leftMargin = rect.left;
		lp.topMargin = rect.top;
		m_view.setLayoutParams(lp);
	}
	@Override public Rect getRect(boolean local) { return new Rect(m_rect); }
	@Override public void setLayout(Rect rect, boolean refresh) { setRect(rect); }
	@Override public boolean isVisible() { return m_view != null && m_view.getVisibility() == View.VISIBLE; }
	@Override public void setVisible(boolean visible) { if (m_view != null) m_view.setVisibility(visible ? View.VISIBLE : View.GONE); }
	@Override public boolean isEnable() { return m_view != null && m_view.isEnabled(); }
	@Override public void setEnable(boolean enable) { if (m_view != null) m_view.setEnabled(enable); }
	@Override public void pushObject(String key, ArrayList<AxisPush> pushes, AxisPush push) { }
	@Override public void setTextColor(long color) {
		m_textColor = color;
		if (m_view instanceof TextView) ((TextView) m_view).setTextColor(color(color));
	}
	@Override public long getTextColor() { return m_textColor; }
	@Override public void setBackColor(long color) {
		m_backColor = color;
		if (m_view != null) m_view.setBackground(shape(color, m_layout.m_lineColor));
	}
	@Override public long getBackColor() { return m_backColor; }
	@Override public int getRowCount() { return 0; }
	@Override public int getValidRowCount() { return 0; }
	@Override public int getColCount() { return 0; }
	@Override public void setItemData(String data, int row, int col, boolean refresh) { }
	@Override public String getItemData(int row, int col) { return null; }
	@Override public void pushItemData(String data, int row, int col) { }
	@Override public void setAllData(String data) { setData(data, true); }
	@Override public void insert(int row, String data) { }
	@Override public void remove(int row) { }
	@Override public void pushData(String data) { setData(data, true); }
	@Override public void setGridHeader(String header) { }
	@Override public String getGridHeader() { return null; }
	@Override public int getGridHeaderLength() { return 0; }
	@Override public void timeout(int id) { }
}
