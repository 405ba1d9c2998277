package stubserver;

import static stubserver.StubServers.MS949;
import static stubserver.StubServers.field;
import static stubserver.StubServers.fields;
import static stubserver.StubServers.text;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server part: the home and interest TRs (PIVOHBOT, PIWO2001, PIDOHOME) and the home
 * news TR PIWOSCTS. Lists come from the market's quotes (stocks.tsv, quotes.tsv), the signals of
 * signals.tsv and the user's interest groups, which start as groups.tsv and change with
 * PIWO2001 "U". News rows come from news.tsv.
 */
class HomeTrs {
	/** One user's groups: code -> group. */
	static class Group {
		String code, name;
		final List<String> codes = new ArrayList<>();
	}

	private static final int NEWS_PAGE = 5;
	private final StubServers server;
	/** Groups by user id (the first 12 characters the app sends as its user). */
	private final Map<String, Map<String, Group>> users = new ConcurrentHashMap<>();

	HomeTrs(StubServers server) {
		this.server = server;
	}

	void register() {
		server.handlers.put("PIVOHBOT", this::homeList);
		server.handlers.put("PIWO2001", this::groupsTr);
		server.handlers.put("PIDOHOME", this::groupCodes);
		server.handlers.put("PIWOSCTS", this::news);
	}

	/** The user's groups, made from groups.tsv the first time the user asks. */
	private synchronized Map<String, Group> groups(String user) throws IOException {
		String id = user.length() > 12 ? user.substring(0, 12).trim() : user.trim();
		Map<String, Group> g = users.get(id);
		if (g == null) {
			g = new LinkedHashMap<>();
			for (String[] r : server.rows("groups.tsv")) {
				Group gr = new Group();
				gr.code = r[0].trim();
				gr.name = r.length > 1 ? r[1].trim() : "";
				g.put(gr.code, gr);
			}
			users.put(id, g);
		}
		return g;
	}

	private Group group(String user, String code) throws IOException {
		Map<String, Group> g = groups(user);
		Group gr = g.get(code);
		return gr != null ? gr : g.isEmpty() ? new Group() : g.values().iterator().next();
	}

	/** Quote fields of a code: current, diff, rate (signed as the RTS pushes), volume, sign. */
	private String[] quote(String code) {
		Market.Stock s = server.market.stocks.get(code);
		if (s == null || s.base <= 0) return new String[] {"", "", "", "", "3"};
		synchronized (server.market) {
			long diff = s.price - s.base;
			String pm = diff > 0 ? "+" : diff < 0 ? "-" : "";
			return new String[] {pm + s.price, pm + Math.abs(diff), pm + String.format("%.2f", Math.abs(diff) * 100.0 / s.base),
					Long.toString(s.volume), diff > 0 ? "2" : diff < 0 ? "5" : "3"};
		}
	}

	private String name(String code) {
		Market.Stock s = server.market.stocks.get(code);
		return s != null ? s.name : "";
	}

	/**
	 * Request InType(1) Gubn(1) user(12) group(2). InType "0": the day's quoted stocks; "2": the
	 * group's codes; both count(4) + 101 B rows. InType "1": the signals, count(4) + 88 B rows.
	 */
	private byte[] homeList(StubServers.Conn c, byte[] body) throws IOException {
		String req = text(body);
		String inType = field(req, 0, 1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<byte[]> rows = new ArrayList<>();
		if (inType.equals("1")) {
			for (String[] r : server.rows("signals.tsv")) {
				String code = r[0].trim();
				long sprc = Long.parseLong(r[2].trim());
				Market.Stock s = server.market.stocks.get(code);
				long now = s != null && s.price > 0 ? s.price : sprc;
				String kort = (now > sprc ? "+" : "") + String.format("%.2f", (now - sprc) * 100.0 / sprc);
				rows.add(fields(code, 12, code, 12, name(code), 40, r[1].trim(), 4, sprc, 9, kort, 9, r[3].trim(), 2));
			}
		} else {
			List<String> codes = new ArrayList<>();
			if (inType.equals("2")) codes.addAll(group(field(req, 2, 12), field(req, 14, 2)).codes);
			else for (Market.Stock s : server.market.stocks.values()) if (s.base > 0) codes.add(s.code);
			for (String code : codes) {
				String[] q = quote(code);
				rows.add(fields(code, 12, code, 12, name(code), 40, q[0], 9, q[1], 9, q[2], 9, q[3], 9, q[4], 1));
			}
		}
		out.writeBytes(fields(String.format("%04d", rows.size()), 4));
		for (byte[] r : rows) out.writeBytes(r);
		return out.toByteArray();
	}

	/**
	 * Bytes: id(36) kind(1) group(2) name(20, MS949) count(4), then count x (code 12 + 18). "L" lists
	 * the groups; "U" replaces the group's codes (and name) and answers the groups as "L" does.
	 * Reply: kind(1) count(4), count x {code 2, first code's 2 blank, name 20, codes 4}.
	 */
	private byte[] groupsTr(StubServers.Conn c, byte[] body) throws IOException {
		String id = new String(body, 0, Math.min(36, body.length), MS949).trim();
		String kind = body.length > 36 ? new String(body, 36, 1, MS949) : "L";
		Map<String, Group> g = groups(id);
		if (kind.equals("U") && body.length >= 63) {
			Group gr = g.get(new String(body, 37, 2, MS949).trim());
			if (gr != null) {
				String name = new String(body, 39, 20, MS949).trim();
				if (!name.isEmpty()) gr.name = name;
				int n = Integer.parseInt(new String(body, 59, 4, MS949).trim());
				gr.codes.clear();
				for (int i = 0; i < n && 63 + 30 * i + 12 <= body.length; i++) {
					String code = new String(body, 63 + 30 * i, 12, MS949).trim();
					if (!code.isEmpty() && !gr.codes.contains(code)) gr.codes.add(code);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(fields(kind, 1, String.format("%04d", g.size()), 4));
		for (Group gr : g.values()) out.writeBytes(fields(gr.code, 2, "", 2, gr.name, 20, String.format("%04d", gr.codes.size()), 4));
		return out.toByteArray();
	}

	/** Request "1"(1) user(12) group(2). Reply count(4), count x 129 B: RTS code 12, code 12, name 40, current 9, diff 9, rate 9, volume 9, 29 blank. */
	private byte[] groupCodes(StubServers.Conn c, byte[] body) throws IOException {
		String req = text(body);
		Group gr = group(field(req, 1, 12), field(req, 13, 2));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(fields(String.format("%04d", gr.codes.size()), 4));
		for (String code : gr.codes) {
			String[] q = quote(code);
			out.writeBytes(fields(code, 12, code, 12, name(code), 40, q[0], 9, q[1], 9, q[2], 9, q[3], 9, "", 29));
		}
		return out.toByteArray();
	}

	/**
	 * Request (text): from(4, the row to start at) then the codes joined by ";". Reply (text): the
	 * next start ("" on the last page), then one line per row of 13 tab-separated cells: 2 code
	 * names (";"), 3 key, 4 type (1 news, 2 VOD), 7 title, 9 time "yyyy-MM-dd HH:mm" as the row
	 * shows it, 11 image URL, 12 video URL. Rows are the news of the codes and every VOD, newest
	 * first, 5 a page.
	 */
	private byte[] news(StubServers.Conn c, byte[] body) throws IOException {
		String req = text(body);
		int from = field(req, 0, 4).isEmpty() ? 0 : Integer.parseInt(field(req, 0, 4));
		List<String> codes = List.of(req.length() > 4 ? req.substring(4).trim().split(";") : new String[0]);
		List<String[]> rows = new ArrayList<>();
		for (String[] r : server.rows("news.tsv")) {
			if (r[3].trim().equals("2") || codes.contains(r[2].trim())) rows.add(r);
		}
		rows.sort((a, b) -> b[1].compareTo(a[1]));
		StringBuilder s = new StringBuilder();
		int to = Math.min(rows.size(), from + NEWS_PAGE);
		s.append(to < rows.size() ? Integer.toString(to) : "");
		for (int i = from; i < to; i++) {
			String[] r = rows.get(i);
			String[] cells = new String[13];
			java.util.Arrays.fill(cells, "");
			cells[2] = r[2].trim().isEmpty() ? "" : name(r[2].trim());
			cells[3] = r[0].trim();
			cells[4] = r[3].trim();
			cells[7] = r[4].trim();
			cells[9] = r[1].trim().replaceFirst("(\\d{4})(\\d\\d)(\\d\\d)(\\d\\d)(\\d\\d)", "$1-$2-$3 $4:$5");
			cells[11] = r.length > 5 ? r[5].trim() : "";
			cells[12] = r.length > 6 ? r[6].trim() : "";
			s.append('\n').append(String.join("\t", cells));
		}
		return s.toString().getBytes(MS949);
	}
}
