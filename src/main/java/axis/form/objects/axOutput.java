package axis.form.objects;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.widget.TextView;

import axis.common.fmProperties;
import axis.form.util.ObjectUtils;

/**
 * A data field shown as text on one line: through m_editFormat ("99/99" fills the 9s with the
 * value's characters, "0%" puts the value for the 0), in m_upColor or m_downColor when the value
 * starts with '+' or '-', and drawn smaller only when it would not fit its rect whole.
 */
public class axOutput extends axObject {
	private float m_size;
	private int[] m_pad;

	public axOutput(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		TextView tv = new TextView(context);
		tv.setSingleLine(true);
		init(tv);
		m_size = tv.getTextSize();
		m_pad = new int[] {tv.getPaddingLeft(), tv.getPaddingTop(), tv.getPaddingRight(), tv.getPaddingBottom()};
		showData();
	}

	@Override protected void showData() {
		if (m_pad == null) return;
		TextView tv = (TextView) m_view;
		String fmt = m_layout.m_editFormat, text = m_data;
		if (fmt != null && text.length() > 0) text = fmt.indexOf('9') >= 0 ? ObjectUtils.stringWithFormat(fmt, text) : fmt.replace("0", text);
		long sign = m_data.startsWith("+") ? m_layout.m_upColor : m_data.startsWith("-") ? m_layout.m_downColor : -1;
		tv.setTextColor(color(sign != -1 ? sign : m_textColor != -1 ? m_textColor : 1));
		// The ink of a slanted font reaches past the text's advance, and a text view cuts off what
		// lies outside its padding: the padding grows by that much and a blank shadow as wide
		// widens the cut.
		Paint p = new Paint(tv.getPaint());
		p.setTextSize(m_size);
		Rect ink = new Rect();
		p.getTextBounds(text, 0, text.length(), ink);
		float width = p.measureText(text), over = Math.max(0, Math.max(-ink.left, ink.right - width));
		float room = m_rect.width() - m_pad[0] - m_pad[2] - 2, scale = width + 2 * over > room && room > 0 ? room / (width + 2 * over) : 1;
		int o = (int) Math.ceil(over * scale);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_size * scale);
		tv.setPadding(m_pad[0] + o, m_pad[1], m_pad[2] + o, m_pad[3]);
		tv.setShadowLayer(o, 0, 0, 0);
		tv.setText(text);
	}
}
