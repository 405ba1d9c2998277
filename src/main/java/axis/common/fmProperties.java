package axis.common;

import android.graphics.Rect;

/**
 * Layout properties of a form object. A form file (axis.core.view.axForm) sets them by name, and
 * code that builds objects by hand fills them in directly. Colours are palette indexes
 * (AxisColor) unless they carry alpha bits, then they are ARGB values; -1 means none.
 * m_properties bit 0x2 is "visible".
 */
public class fmProperties {
	public static class foLayoutProperties {
		public long m_properties = 2;
		public long m_attribute;
		public long m_subAttribute;
		public long m_textColor = -1;
		public long m_hTextColor = -1;
		public long m_upColor = -1;
		public long m_downColor = -1;
		public long m_paintColor = -1;
		public long m_bPaintColor = -1;
		public long m_sPaintColor = -1;
		public long m_dPaintColor = -1;
		public long m_lineColor = -1;
		public long m_sLineColor = -1;
		public long m_dLineColor = -1;
		public int m_fontSize;
		public int m_fontStyle;
		public int m_dataAlignment;
		public int m_blinkStyle;
		public int m_alpha = 100;
		public int m_lineThick;
		public int m_radius;
		public int m_border;
		public Rect m_rect;
		public String m_iconRect;
		public String m_data;
		public String m_editFormat;
		public String m_Margin;
		public String m_backImage;
		public String m_optionImage;
		public String m_name;
		public String m_sdHome;

		public foLayoutProperties() {
		}
	}
}
