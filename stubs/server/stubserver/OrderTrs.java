package stubserver;

import static stubserver.StubServers.field;
import static stubserver.StubServers.text;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in server part: PIVORDER, the order packet the app sends when it hands a stock over to a
 * brokerage app. The server keeps each order (app, stock code, side, device key) in memory and
 * logs it; there is no reply.
 */
class OrderTrs {
	private final StubServers server;
	/** Orders received: app code, stock code, side ("" when the packet has none), device key. */
	final List<String[]> orders = new CopyOnWriteArrayList<>();

	OrderTrs(StubServers server) {
		this.server = server;
	}

	void register() {
		server.handlers.put("PIVORDER", this::order);
	}

	/** Request: app code 4, stock code 6, side 1 (only in 47-character packets), device key 36. */
	private byte[] order(StubServers.Conn c, byte[] body) {
		String req = text(body);
		int side = req.length() == 47 ? 1 : 0;
		String[] o = {field(req, 0, 4), field(req, 4, 6), field(req, 10, side), field(req, 10 + side, 36)};
		orders.add(o);
		StubServers.log("order stored: app " + o[0] + ", code " + o[1] + ", side " + (o[2].isEmpty() ? "-" : o[2]) + ", device " + o[3]);
		return null;
	}
}
