package core.net.tran.packet.util;

public class ByteUtil {

	/**
	 * The text's bytes (platform charset) cut or space-padded (0x20) to exactly length bytes:
	 * ("0010", 4) gives "0010", ("AB", 4) gives "AB  ", ("ABCDE", 4) gives "ABCD".
	 */
	public static byte[] toFixedBytes(String value, int length) {
		byte[] src = value.getBytes();
		byte[] out = new byte[length];
		for (int i = 0; i < length; i++)
			out[i] = (i < src.length) ? src[i] : (byte) 0x20;
		return out;
	}
}
