/*
 * Builds and parses a fixed-width 136-byte record of chart request fields. The no-argument
 * constructor fills each field with a default value, padded with spaces to the field's width, and
 * getGridH joins the fields in declaration order into one string. The byte-array constructor reads
 * a received record back into the same fields at the same offsets, so both directions share one
 * layout.
 */
package axis.form.customs.ChartComponent;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

// 전송 데이터 정의
public class gridHGraph
{
	// 수식 정의
	public static byte GUI_DEF = 0x20;
	public static byte GUI_MOD = 0x21;
	public static byte GUI_TODAY = 0x22;
	public static byte GUI_YDAY = 0x23;

	// 주기 정의
	public static byte GI_DAY = 0x01;
	public static byte GI_WEEK = 0x02;
	public static byte GI_MONTH = 0x03;
	public static byte GI_MINUTE = 0x04;
	public static byte GI_TICK = 0x05;

	// 상태 정의
	public static byte statPREV = 0x01;
	public static byte statNEXT = 0x02;
	public static byte statSORT = 0x04;
	public static byte statEND = 0x40;

	// 수신 데이터 최소 길이
	public static int LENGTH = 136;
	
	public static String GetString(byte[] Data, int StartIndex, int Length, boolean MS949) throws UnsupportedEncodingException
	{
		// Length acts as an exclusive end index, not a count, so StartIndex 2 and Length 6 copy
		// Data[2] through Data[5]; copying stops at the first zero byte and leaves the rest of
		// value as zeros.
		byte[] value = new byte[Length - StartIndex];
		for (int i = 0; i < (Length - StartIndex); i++)
		{
			if (Data[i + StartIndex] == 0)
				break;
			value[i] = Data[i + StartIndex];
		}
		if(MS949)
		{
			return new String(value,"MS949");
		}
		else
		{
			// Decodes with the platform default charset.
			return new String(value);
		}
	}

	public static byte[] ConvertStringToBytes(String Data, int Count)
	{
		// The result is never shorter than the string, so a value longer than Count is kept whole;
		// for example, "" with Count 6 gives six 0x20 spaces.
		int nLenth = Math.max(Data.length(), Count);
		byte[] byte_array = new byte[nLenth];
		for (int i = 0; i < byte_array.length; i++)
		{
			if (Data.length() <= i)
			{
				byte_array[i] = 0x20;
			}
			else
			{
				// The cast keeps only the low 8 bits of each char.
				byte_array[i] = (byte) Data.charAt(i);
			}
		}
		return byte_array;
	}

	public byte[] count = new byte[6];
	public byte[] dummy = new byte[6];
	public byte[] dkind = new byte[1];
	public byte[] dkey = new byte[1];
	public byte[] pday = new byte[8];
	public byte[] dunit = new byte[1];
	public byte[] dindex = new byte[1];
	public byte[] lgap = new byte[4];
	public byte[] ltic = new byte[4];
	public byte[] option1 = new byte[1];
	public byte[] option2 = new byte[1];
	public byte[] rcode = new byte[16];
	public byte[] ikey = new byte[1];
	public byte[] xpos = new byte[1];
	public byte[] page = new byte[4];
	public byte[] save = new byte[80];

	public gridHGraph()
	{
		count = ConvertStringToBytes("000200", this.count.length);
		dummy = ConvertStringToBytes("", this.dummy.length);
		dkind[0] = 0x20;
		dkey[0] = 0x01;

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		// pday becomes today's date from the device clock, eight digits wide, for example 20240105
		// written as its characters.
		String format = dateFormat.format(cal.getTime());
		pday = ConvertStringToBytes(format, this.pday.length);

		dunit[0] = 0x01;
		dindex[0] = 0x01;
		lgap = ConvertStringToBytes("0010", this.lgap.length);
		ltic = ConvertStringToBytes("", this.ltic.length);
		option1[0] = 0x21;
		option2[0] = 0x21;
		rcode = ConvertStringToBytes("", this.rcode.length);
		ikey[0] = 0x20;
		xpos[0] = 0x20;
		page = ConvertStringToBytes("", this.page.length);
		save = ConvertStringToBytes("", this.save.length);
	}

	public String getGridH()
	{
		// With MS949 false, GetString decodes with the default charset, which does not throw
		// UnsupportedEncodingException.
		StringBuffer sb = new StringBuffer();
		sb.append("");
		try
		{
			// The append order must match the read order in the byte-array constructor, so a built
			// record parses back into the same fields.
			sb.append(GetString(count, 0, count.length, false));
			sb.append(GetString(dummy, 0, dummy.length, false));
			sb.append(GetString(dkind, 0, dkind.length, false));
			sb.append(GetString(dkey, 0, dkey.length, false));
			sb.append(GetString(pday, 0, pday.length, false));
			sb.append(GetString(dunit, 0, dunit.length, false));
			sb.append(GetString(dindex, 0, dindex.length, false));
			sb.append(GetString(lgap, 0, lgap.length, false));
			sb.append(GetString(ltic, 0, ltic.length, false));
			sb.append(GetString(option1, 0, option1.length, false));
			sb.append(GetString(option2, 0, option2.length, false));
			sb.append(GetString(rcode, 0, rcode.length, false));
			sb.append(GetString(ikey, 0, ikey.length, false));
			sb.append(GetString(xpos, 0, xpos.length, false));
			sb.append(GetString(page, 0, page.length, false));
			sb.append(GetString(save, 0, save.length, false));
		}
		catch(UnsupportedEncodingException e)
		{
			
		}
		return sb.toString();
	}

	// 수신한 바이트 배열을 필드별로 분석하는 생성자
	public gridHGraph(byte[] Data)
	{
		// A buffer shorter than 136 bytes leaves every field as its zero-filled initial array, not
		// the space-padded defaults set by the no-argument constructor.
		if(Data.length < LENGTH)return;
		
		// This is the running read offset: each field takes its width in turn, so save ends at
		// offset 136 and any later bytes are ignored.
		int nAddValue = 0;
		for (int i = 0; i < count.length; i++)
			count[i] = Data[nAddValue++];
		for (int i = 0; i < dummy.length; i++)
			dummy[i] = Data[nAddValue++];
		dkind[0] = Data[nAddValue++];
		dkey[0] = Data[nAddValue++];
		for (int i = 0; i < pday.length; i++)
			pday[i] = Data[nAddValue++];
		dunit[0] = Data[nAddValue++];
		dindex[0] = Data[nAddValue++];
		for (int i = 0; i < lgap.length; i++)
			lgap[i] = Data[nAddValue++];
		for (int i = 0; i < ltic.length; i++)
			ltic[i] = Data[nAddValue++];
		option1[0] = Data[nAddValue++];
		option2[0] = Data[nAddValue++];
		for (int i = 0; i < rcode.length; i++)
			rcode[i] = Data[nAddValue++];
		ikey[0] = Data[nAddValue++];
		xpos[0] = Data[nAddValue++];
		for (int i = 0; i < page.length; i++)
			page[i] = Data[nAddValue++];
		for (int i = 0; i < save.length; i++)
			save[i] = Data[nAddValue++];
	}
}
