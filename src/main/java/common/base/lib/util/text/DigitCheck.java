package common.base.lib.util.text;

public class DigitCheck {

	/**
	 * True when the text is non-empty and every character is a digit 0-9 (no sign, no point), so
	 * callers may hand it to Integer.parseInt.
	 */
	public static boolean isNumeric(String str) {
		if (str == null || str.length() == 0)
			return false;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c < '0' || c > '9')
				return false;
		}
		return true;
	}
}
