package axis.anytime.socket;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class AxisAnyTimeFunction {
	/**
	 * The value under key as a string; "" when the key is missing or null, so callers can compare
	 * and measure it directly.
	 */
	public static String getJsonString(JSONObject json, String key) throws JSONException {
		if (json.isNull(key))
			return "";
		return json.getString(key);
	}

	/** Request bodies go out in MS949, the charset the replies are read in. */
	public static byte[] ConvertStringToBytes(String str) {
		try {
			return str.getBytes("MS949");
		} catch (UnsupportedEncodingException e) {
			return str.getBytes();
		}
	}
}
