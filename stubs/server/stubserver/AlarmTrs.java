package stubserver;

import static stubserver.StubServers.field;
import static stubserver.StubServers.fields;
import static stubserver.StubServers.text;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server part: each user's price alarms (PIBOPQRY lists them, PIBOPSET adds "I", deletes
 * "D", switches on "R" and off "S"). The alarms start from stubs/data/price-alarms.tsv and change
 * with the requests while the server runs.
 */
class AlarmTrs {
	static class Alarm {
		String kind, code, name, category, content, extra, remark;
	}

	private final StubServers server;
	/** Alarms by the 12-character user field of the requests. */
	final Map<String, List<Alarm>> alarms = new ConcurrentHashMap<>();

	AlarmTrs(StubServers server) throws IOException {
		this.server = server;
		for (String[] r : server.rows("price-alarms.tsv")) {
			Alarm a = new Alarm();
			a.kind = r[1].trim();
			a.code = r[2].trim();
			a.category = r[3].trim();
			a.content = r[4].trim();
			fill(a);
			list(r[0].trim()).add(a);
		}
	}

	void register() {
		server.handlers.put("PIBOPQRY", this::query);
		server.handlers.put("PIBOPSET", this::set);
	}

	private List<Alarm> list(String user) {
		return alarms.computeIfAbsent(user, u -> new ArrayList<>());
	}

	/** Name from the stock master; extra and remark carry name and code for the row's display. */
	private void fill(Alarm a) {
		Market.Stock s = server.market.stocks.get(a.code);
		a.name = s != null ? s.name : a.code;
		a.extra = a.name;
		a.remark = a.code;
	}

	/**
	 * Request: user(12). Reply: header 80 (user 12, blank), count 4, count x 475-byte records (kind
	 * 1, code 12, name 40, category 2, content 140, extra 140, remark 140), one closing space.
	 */
	private byte[] query(StubServers.Conn c, byte[] body) {
		List<Alarm> mine = list(field(text(body), 0, 12));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		synchronized (mine) {
			out.writeBytes(fields(field(text(body), 0, 12), 80, String.format("%04d", mine.size()), 4));
			for (Alarm a : mine) {
				out.writeBytes(fields(a.kind, 1, a.code, 12, a.name, 40, a.category, 2, a.content, 140, a.extra, 140, a.remark, 140));
			}
		}
		out.write(' ');
		return out.toByteArray();
	}

	/**
	 * Request: action(1) user(12) code(12); "I" adds category(2) and upper(9) / lower(9) price.
	 * Reply: result 1 ("0" done, "1" no such alarm or a bad request) and the count 4.
	 */
	private byte[] set(StubServers.Conn c, byte[] body) {
		String req = text(body);
		String action = field(req, 0, 1), code = field(req, 13, 12);
		List<Alarm> mine = list(field(req, 1, 12));
		String result = "1";
		synchronized (mine) {
			Alarm found = null;
			for (Alarm a : mine) if (a.code.equals(code)) found = a;
			if ("I".equals(action) && !code.isEmpty()) {
				String upper = field(req, 27, 9), lower = field(req, 36, 9);
				if (!upper.isEmpty() || !lower.isEmpty()) {
					if (found == null) {
						found = new Alarm();
						found.code = code;
						mine.add(found);
					}
					found.kind = "1";
					found.category = field(req, 25, 2);
					found.content = (upper.isEmpty() ? "" : upper + "원 이상") + (upper.isEmpty() || lower.isEmpty() ? "" : " / ")
							+ (lower.isEmpty() ? "" : lower + "원 이하");
					fill(found);
					result = "0";
				}
			} else if (found != null && "D".equals(action)) {
				mine.remove(found);
				result = "0";
			} else if (found != null && ("R".equals(action) || "S".equals(action))) {
				found.kind = "R".equals(action) ? "1" : "0";
				result = "0";
			}
			return fields(result, 1, String.format("%04d", mine.size()), 4);
		}
	}
}
