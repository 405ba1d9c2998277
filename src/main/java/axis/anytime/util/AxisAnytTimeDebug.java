/*
 * Writes debug output to the Android log only while shouldLogging is set. printHex dumps bytes as
 * rows of 16 uppercase hex values followed by a column of printable characters, using forDigit and
 * isISOControl, and print_log writes plain messages.
 */
package axis.anytime.util;

import android.util.Log;

public class AxisAnytTimeDebug {
	public static boolean shouldLogging = false;
	public static boolean shouldLoggingRts = false;
	public static String LOGKEY = "debug";

	public static void printHex(String tag, byte[] buf) 
	{
		if(shouldLogging) {
			Log.v(LOGKEY,tag);
			printHex(buf);
		}
	}
	public static void printHex(byte[] buf) 
	{
		if(shouldLogging){
			int nLen = buf.length;
			int nLast = nLen / 16;
				
			Log.v(LOGKEY,buf.length + "bytes");
			Log.v(LOGKEY,"> 00 01 02 03 04 05 06 07 08 09 10 11 12 13 14 15    0123456789abcdef");
			Log.v(LOGKEY,"> ===============================================    ================");
			// Runs nLen/16 + 1 times, so a partial final row is included; nDataLen caps each row
			// at the bytes that remain.
			for (int j = 0; j <= nLast; j++) {
				StringBuffer sb = new StringBuffer(83);
					
				int nCurPos = j * 16;
				int nLinePos = 16;
				int nDataLen = Math.min(16, nLen - nCurPos);
				for(int a=0;a<nDataLen;a++) {
					// The byte is sign-extended, so the mask is needed: byte 0xAB is -85, -85>>4
					// is -6, and -6&0xf is 10, giving 'a', then 'A'.
					char h = forDigit((buf[nCurPos+a]>>4)&0xf, 16);
					char l = forDigit(buf[nCurPos+a]&0xf, 16);
					sb.append(Character.toUpperCase(h));
					sb.append(Character.toUpperCase(l));
					sb.append(' ');
				}
				// Pads from 16 down to nDataLen inclusive, so a 5-byte row gets 12 blocks of three
				// spaces and a full row gets one, which keeps the character column aligned.
				for(int a=nLinePos;a>=nDataLen;a--) {
					sb.append("   ");
				}
				for(int a=0;a<nDataLen;a++) {
					// Casting a negative byte gives 0xFF80 to 0xFFFF, which is above 0x9F, so
					// bytes 0x80 to 0xFF are printed rather than replaced by '.'.
					if (isISOControl((char) buf[nCurPos+a]))
						sb.append('.');
					else
						sb.append((char) buf[nCurPos+a]);
				}
				Log.v(LOGKEY,"> " + sb);
			}
		}
	}
	public static boolean isISOControl(char c) {
		return c <= 0x9F && (c <= 0x1F || c >= 0x7F);
	}
	public static char forDigit(int digit, int radix) {
		if ((digit >= radix) || (digit < 0)) {
			return 0;
		}
		if ((radix < Character.MIN_RADIX) || (radix > Character.MAX_RADIX)) {
			return 0;
		}
		if (digit < 10) {
			return (char) (digit + '0');
		}
		return (char) (digit - 10 + 'a');
	}
	public static void print_log(String tag, String msg){ 
		if(shouldLogging) {
			Log.d(tag, msg);
		}
	}
	public static void print_log(String msg){ 
		if(shouldLogging) {
			Log.v("debug", "\n> Platform log =====================================================");	
			Log.v("debug", msg);	
			Log.v("debug", "> end ==============================================================\n");
		}
	}	
}
