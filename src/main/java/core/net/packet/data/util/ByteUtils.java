package core.net.packet.data.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import axis.common.AxisEnvironments;

public class ByteUtils {

	/**
	 * Splits the buffer on sep and adds every piece, decoded in the app charset (MS949), to out.
	 * The piece after the last separator is added too, even when empty: "a|b|" gives "a", "b", "".
	 * A reply that ends with its separator therefore has its last field at size-2.
	 */
	public static void splitBytes(byte[] buffer, ArrayList<String> out, char sep) {
		int start = 0;
		for (int i = 0; i <= buffer.length; i++) {
			if (i == buffer.length || buffer[i] == (byte) sep) {
				out.add(decode(buffer, start, i));
				start = i + 1;
			}
		}
	}

	/**
	 * Number of bytes from offset up to the first zero byte or the end of the buffer; 0 for an
	 * empty row.
	 */
	public static int readLength(byte[] buffer, int offset) {
		int i = offset;
		while (i < buffer.length && buffer[i] != 0)
			i++;
		return i - offset;
	}

	/**
	 * The chart request goes out like every other TR (message 134 with TR name and key), and the
	 * wizard puts the transport frame (length, TR code, key) around it; so the body is handed on
	 * as it is, without a second frame.
	 */
	public static byte[] wrapPacket(byte[] packet) {
		return packet;
	}

	private static String decode(byte[] buffer, int start, int end) {
		try {
			return new String(buffer, start, end - start, AxisEnvironments.charsetName);
		} catch (UnsupportedEncodingException e) {
			return new String(buffer, start, end - start);
		}
	}
}
