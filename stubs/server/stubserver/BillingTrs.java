package stubserver;

import static stubserver.StubServers.field;
import static stubserver.StubServers.fields;
import static stubserver.StubServers.text;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server part: the billing TRs (PIBOGJNO order numbers, PIBOGPAY purchase sync). A plain
 * stand-in: it hands out order numbers and marks as paid only a store purchase that says it was
 * bought under an order number handed out here; the plan (PIVOINFO) stays free.
 */
class BillingTrs {
	private final StubServers server;
	/** Item code of each order number handed out, by order number. */
	final Map<String, String> orders = new ConcurrentHashMap<>();
	private final String day = new SimpleDateFormat("yyMMdd").format(new Date());
	private int next = 1;

	BillingTrs(StubServers server) {
		this.server = server;
	}

	void register() {
		server.handlers.put("PIBOGJNO", this::orderNumber);
		server.handlers.put("PIBOGPAY", this::purchases);
	}

	/**
	 * Request: item code 16, method 1, kind 1, app version 36. Reply 90: code 1 ("0" issued, "1"
	 * refused), order no. 9 (yyMMdd and a sequence), message 80. A blank item code is refused.
	 */
	private synchronized byte[] orderNumber(StubServers.Conn c, byte[] body) {
		String item = field(text(body), 0, 16);
		if (item.isEmpty()) return fields("1", 1, "", 9, "상품 코드가 없습니다", 80);
		String order = day + String.format("%03d", next++ % 1000);
		orders.put(order, item);
		return fields("0", 1, order, 9, "", 80);
	}

	/**
	 * Request: count(4) then per purchase state 1 ("1" bought), order no. 9, productId 16, orderId
	 * 37, time 12, token 1024. Reply: status 1, text 80, count 4, then per purchase status 1 ("4"
	 * paid: bought under an order number handed out here, so the app consumes it; "9" not paid),
	 * order no. 9, productId 16.
	 */
	private byte[] purchases(StubServers.Conn c, byte[] body) {
		String req = text(body);
		int count = 0;
		try {
			count = Integer.parseInt(field(req, 0, 4));
		} catch (NumberFormatException ignored) {
		}
		ByteArrayOutputStream records = new ByteArrayOutputStream();
		int paid = 0;
		for (int k = 0; k < count; k++) {
			int at = 4 + k * 1099;
			String order = field(req, at + 1, 9);
			boolean ok = "1".equals(field(req, at, 1)) && orders.containsKey(order);
			if (ok) paid++;
			records.writeBytes(fields(ok ? "4" : "9", 1, order, 9, field(req, at + 10, 16), 16));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(fields("0", 1, paid > 0 ? "결제 " + paid + "건이 확인되었습니다" : "결제 내역이 없습니다", 80, String.format("%04d", count), 4));
		out.writeBytes(records.toByteArray());
		return out.toByteArray();
	}
}
