package axis.form.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Message;

import axis.custom.chart.Util;
import axis.form.define.AxisForm;

public class ObjectUtils {

	/**
	 * Fits the text to exactly nWidth characters for a fixed-width request field: cut when longer,
	 * else padded with spaces, on the right when bLeft (text left-aligned, as every caller asks),
	 * on the left otherwise. ("AB", 4, true) gives "AB  ". A null text counts as "".
	 */
	public static String convertStringToNString(String str, int nWidth, boolean bLeft) {
		if (str == null)
			str = "";
		if (str.length() >= nWidth)
			return str.substring(0, nWidth);
		StringBuilder sb = new StringBuilder();
		for (int i = str.length(); i < nWidth; i++)
			sb.append(' ');
		return bLeft ? str + sb : sb + str;
	}

	/**
	 * Draws one line of text in the box (x, y, w, h), centred vertically; align 0 centres it, 1 puts
	 * it padding from the left edge, 2 padding from the right edge. Text wider than the box less the
	 * padding is drawn smaller until it fits when bShrink (short values: dates, times, codes), else
	 * cut and ended with "..." (titles). The shared paint is left unchanged.
	 */
	public static void drawText(Canvas canvas, Paint paint, String text, int x, int y, int w, int h,
			int padding, int align, boolean bShrink) {
		if (text == null || text.length() == 0)
			return;
		float avail = w - padding * 2;
		Paint p = paint;
		if (paint.measureText(text) > avail && avail > 0) {
			if (bShrink) {
				p = new Paint(paint);
				p.setTextSize(paint.getTextSize() * avail / paint.measureText(text));
			} else {
				int n = text.length();
				while (n > 0 && paint.measureText(text.substring(0, n) + "...") > avail)
					n--;
				text = text.substring(0, n) + "...";
			}
		}
		float tw = p.measureText(text);
		float tx;
		if (align == 1)
			tx = x + padding;
		else if (align == 2)
			tx = x + w - padding - tw;
		else
			tx = x + (w - tw) / 2;
		Paint.FontMetrics fm = p.getFontMetrics();
		float ty = y + h / 2f - (fm.ascent + fm.descent) / 2;
		canvas.drawText(text, tx, ty, p);
	}

	// A pushed or received value is present when it holds more than blanks.
	public static boolean isStringExist(String str) {
		return str != null && str.trim().length() > 0;
	}

	public static boolean isEmpty(String str) {
		return !isStringExist(str);
	}

	/**
	 * The magnitude of a signed price such as "-12300" or "+12300"; a null or blank text gives 0,
	 * text that is no number throws NumberFormatException.
	 */
	public static float parseAbsFloat(String str) {
		if (!isStringExist(str))
			return 0;
		return Math.abs(Float.parseFloat(str.trim()));
	}

	// Thousands separators: "1234567" gives "1,234,567"; text with a '.' comes back as it is.
	public static String makeCommaFormat(String str) {
		return Util.FormatComma(str);
	}

	/**
	 * Fills the mask: each '9' takes the value's next character, other characters are copied; the
	 * mask ends where the value runs out. ("D-9999", "12") gives "D-12", ("99/99", "0315") gives
	 * "03/15".
	 */
	public static String stringWithFormat(String fmt, String value) {
		StringBuilder sb = new StringBuilder();
		int v = 0;
		for (int i = 0; i < fmt.length() && v < value.length(); i++) {
			char c = fmt.charAt(i);
			if (c == '9')
				sb.append(value.charAt(v++));
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Raises event nEvent (e.g. 103, data changed) on the object, as a user action would: the form
	 * object routes it to its listener, the controller and the form script.
	 */
	public static void eventCall(AxisForm form, int nEvent) {
		Message msg = new Message();
		msg.what = nEvent;
		form.OnObjectEvent(msg, form);
	}
}
