/*
 * Builds a fixed-length 486-byte packet from string fields stored through the setters. Each field
 * has a width and an offset, and every offset equals the previous offset plus its width, so the
 * ten fields from the header at 0 to the data field ending at 486 cover the packet with no gap.
 * toBytes writes each field in order through copyField, which cuts or space-pads the value to its
 * width, so every byte of the returned array is written.
 */
package app.billing2;

public class PacketFormatter
{
	// 헤더 필드
	public static final int HEADER_WIDTH = 64;
	public static final int START_OFFSET = 0;

	// 코드 필드
	public static final int CODE_WIDTH = 8; // data size
	public static final int CODE_OFFSET = 64; // start offset

	// 카운트 필드
	public static final int COUNT_WIDTH = 10;
	public static final int COUNT_OFFSET = 72;

	// 구분 필드
	public static final int TYPE_WIDTH = 8;
	public static final int TYPE_OFFSET = 82;

	// 날자 정보 필드
	public static final int DATE_WIDTH = 12;
	public static final int DATE_OFFSET = 90;

	// 상품 ID 필드
	public static final int PRODUCT_ID_WIDTH = 16;
	public static final int PRODUCT_ID_OFFSET = 102;

	// OrderId 필드
	public static final int ORDER_ID_WIDTH = 32;
	public static final int ORDER_ID_OFFSET = 118;

	// 주문번호 필드
	public static final int ORDER_NUMBER_WIDTH = 16;
	public static final int ORDER_NUMBER_OFFSET = 150;

	// 구매상태 필드
	public static final int STATE_WIDTH = 64;
	public static final int STATE_OFFSET = 166;

	// 데이터 필드
	public static final int DATA_WIDTH = 256;
	public static final int DATA_OFFSET = 230;

	// 패킷 길이
	public final static int PACKET_LENGTH = 486;
	
	private String code;
	private String count;
	private String type;
	private String date;
	private String productId;
	private String orderId;
	private String orderNumber;
	private String state;
	private String data;
	private String header;

	// Copies the element into PKT at offset, padding the rest of the field with spaces
	private byte[] copyField(byte[] PKT, String element, int offset,
			int elLen, int elWidth)
	{
		int i = 0;

		if (element != null)
		{
			byte[] elementBytes = element.getBytes();
			int byteLen = element.length();

			// elLen is a starting index into the element and shortens the field by the same
			// amount; every call here passes 0. Example: code "AB" at offset 64 with width 8
			// writes 'A' and 'B' to 64..65, and the pad loop then fills 66..71 with spaces. A
			// value longer than the width is cut at the width.
			for (i = 0; (i + elLen) < elWidth && (i + elLen) < byteLen; i++)
			{
				PKT[offset + i] = elementBytes[i + elLen];
			}
		}

		// When element is null, i is still 0, so this loop fills the whole width and a null field
		// becomes all spaces.
		for (; (i + elLen) < elWidth; i++)
		{
			PKT[offset + i] = (byte) 0x20;
		}

		return PKT;
	}

	public byte[] toBytes()
	{
		byte[] PKT = new byte[PACKET_LENGTH];

		// The header's width is passed as CODE_OFFSET, which equals HEADER_WIDTH because the
		// header starts at 0.
		PKT = copyField(PKT, header, START_OFFSET, 0, CODE_OFFSET);
		PKT = copyField(PKT, code, CODE_OFFSET, 0, CODE_WIDTH);
		PKT = copyField(PKT, count, COUNT_OFFSET, 0, COUNT_WIDTH);
		PKT = copyField(PKT, type, TYPE_OFFSET, 0, TYPE_WIDTH);
		PKT = copyField(PKT, date, DATE_OFFSET, 0, DATE_WIDTH);
		PKT = copyField(PKT, productId, PRODUCT_ID_OFFSET, 0, PRODUCT_ID_WIDTH);
		PKT = copyField(PKT, orderId, ORDER_ID_OFFSET, 0, ORDER_ID_WIDTH);
		PKT = copyField(PKT, orderNumber, ORDER_NUMBER_OFFSET, 0, ORDER_NUMBER_WIDTH);
		PKT = copyField(PKT, state, STATE_OFFSET, 0, STATE_WIDTH);
		PKT = copyField(PKT, data, DATA_OFFSET, 0, DATA_WIDTH);

		return PKT;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setOrderId(String orderId)
	{
		// A null or empty order id is stored as "", which copyField turns into 32 spaces, the same
		// result as leaving it null.
		if (orderId == null || orderId.length() <= 0)
		{
			this.orderId = "";
		}
		else
		{
			this.orderId = orderId;
		}

	}

	public void setState(String state)
	{
		this.state = state;
	}

	public void setOrderNumber(String orderNumber)
	{
		this.orderNumber = orderNumber;
	}

	public void setHeader(String header)
	{
		this.header = header;
	}

	public void setProductId(String productId)
	{
		this.productId = productId;
	}

	public void setCount(String count)
	{
		this.count = count;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setDate(String date)
	{
		// The date is trimmed before it is stored, so leading spaces cannot push digits out of the
		// 12-character date field.
		if (date == null || date.trim().length() <= 0)
		{
			this.date = "";
		}
		else
		{
			this.date = date.trim();
		}
	}

	public void setData(String data)
	{
		this.data = data;
	}
}
