package stubserver;

import static stubserver.StubServers.field;
import static stubserver.StubServers.fields;
import static stubserver.StubServers.text;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in server part: the information screens. PIWOPSCH (a day's broadcast slots),
 * PIVONOTI (trade notices by item, tab and code, paged), PIDOTMI3 (strategies, paged by the grid
 * header), PIVOGLST (notices, important first), PIVOSUIC (profit records in a date range) and
 * PIVOHTOP (top-profit records), from data files in stubs/data read when the server starts.
 */
class InfoTrs {
	/** Trade notices a PIVONOTI reply carries at most. */
	static final int NOTICE_PAGE = 5;

	private final StubServers server;
	private final List<String[]> broadcast, tradeNotices, strategies, boardNotices, profits, topProfits;

	InfoTrs(StubServers server) throws IOException {
		this.server = server;
		broadcast = server.rows("broadcast.tsv");
		tradeNotices = server.rows("trade-notices.tsv");
		strategies = server.rows("strategies.tsv");
		boardNotices = new ArrayList<>(server.rows("board-notices.tsv"));
		boardNotices.sort(Comparator.comparing((String[] r) -> !"Y".equals(r[0])).thenComparing((String[] r) -> r[1] + r[2], Comparator.reverseOrder()));
		profits = new ArrayList<>(server.rows("profit-records.tsv"));
		profits.sort(Comparator.comparing((String[] r) -> r[0], Comparator.reverseOrder()));
		topProfits = new ArrayList<>(server.rows("top-profit.tsv"));
		topProfits.sort(Comparator.comparing((String[] r) -> -Double.parseDouble(r[3].trim())));
	}

	void register() {
		server.handlers.put("PIWOPSCH", this::timetable);
		server.handlers.put("PIVONOTI", this::tradeNotices);
		server.handlers.put("PIDOTMI3", this::strategies);
		server.handlers.put("PIVOGLST", this::boardNotices);
		server.handlers.put("PIVOSUIC", this::profitSearch);
		server.handlers.put("PIVOHTOP", this::topProfit);
	}

	private String name(String code) {
		Market.Stock s = server.market.stocks.get(code);
		return s != null ? s.name : code;
	}

	/**
	 * Request: kind 2 ("00" all, "10" breaking only), date yyyyMMdd 8. Reply: kind 2, date 8,
	 * reserved 9, count 4, per slot 430: time 5, end 5, caption 100, ip 80, stop body 120, body 120.
	 * broadcast.tsv gives the slots of each weekday (1 Monday .. 7 Sunday).
	 */
	private byte[] timetable(StubServers.Conn c, byte[] body) {
		String req = text(body);
		String kind = field(req, 0, 2), date = field(req, 2, 8);
		int weekday;
		try {
			weekday = LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE).getDayOfWeek().getValue();
		} catch (RuntimeException e) {
			weekday = 0;
		}
		ByteArrayOutputStream rows = new ByteArrayOutputStream();
		int n = 0;
		for (String[] r : broadcast) {
			if (!r[0].trim().equals(String.valueOf(weekday))) continue;
			if (kind.equals("10") && !r[3].trim().equals("10")) continue;
			rows.writeBytes(fields(r[1].trim(), 5, r[2].trim(), 5, r[4].trim(), 100, "", 80, "", 120, r[4].trim(), 120));
			n++;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(fields(kind, 2, date, 8, "", 9, String.format("%04d", n), 4));
		out.writeBytes(rows.toByteArray());
		return out.toByteArray();
	}

	/**
	 * Request (49): "0" 1, item 1 ("0" one stock, "1" market), tab 1, code 12, next key 1, page
	 * count 5, last code 12, last key 16. Reply: page count 5, last code 12, last key 16 (the number
	 * of notices sent so far), next key 1 ("1" more follow), reserved 1, count 4, per notice 1024.
	 * A request whose next key is "1" goes on after its last key, any other starts at the first.
	 */
	private byte[] tradeNotices(StubServers.Conn c, byte[] body) {
		String req = text(body);
		String item = field(req, 1, 1), tab = field(req, 2, 1), code = field(req, 3, 12);
		boolean next = field(req, 15, 1).equals("1");
		int page = next ? parse(field(req, 16, 5)) : 0;
		int from = next ? parse(field(req, 33, 16)) : 0;
		List<String> match = new ArrayList<>();
		for (String[] r : tradeNotices) {
			if (!r[0].trim().equals(item) || !r[1].trim().equals(tab)) continue;
			if (item.equals("0") && !r[2].trim().equals(code)) continue;
			match.add(r[3].trim());
		}
		int to = Math.min(match.size(), from + NOTICE_PAGE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(fields(String.format("%05d", page + 1), 5, code, 12, String.valueOf(to), 16,
				to < match.size() ? "1" : "0", 1, "", 1, String.format("%04d", Math.max(0, to - from)), 4));
		for (int k = from; k < to; k++) out.writeBytes(fields(match.get(k), 1024));
		return out.toByteArray();
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The 103-byte grid header: mode 1, sort 1, symbol 16, stat 1 ('B' more rows follow, '@' the
	 * end), page 4 (where the next page starts), save 80. */
	private static byte[] gridHeader(boolean more, int next) {
		return fields("", 1, "", 1, "", 16, more ? "B" : "@", 1, String.format("%04d", next), 4, "", 80);
	}

	/**
	 * Request: "0" 1, then the grid header the app sends: visible 2, rows 4, type 1, dir 1, sort 1,
	 * symbol 16, key 1 ("0" first page, "2" next), and on a next page page 4 (where it starts) and
	 * save 80. Reply: grade 2 ("19" Plus; every device here has the free plan, "00"), grid header
	 * 103, count 4, per strategy 1176: date 24, title 128, text 1024.
	 */
	private byte[] strategies(StubServers.Conn c, byte[] body) {
		String req = text(body);
		int rows = Math.max(1, parse(field(req, 3, 4)));
		int from = field(req, 26, 1).equals("2") ? parse(field(req, 27, 4)) : 0;
		int to = Math.min(strategies.size(), from + rows);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(fields("00", 2));
		out.writeBytes(gridHeader(to < strategies.size(), to));
		out.writeBytes(fields(String.format("%04d", Math.max(0, to - from)), 4));
		for (int k = from; k < to; k++) {
			String[] r = strategies.get(k);
			out.writeBytes(fields(r[0].trim(), 24, r[1].trim(), 128, r[2].trim(), 1024));
		}
		return out.toByteArray();
	}

	/**
	 * Request: "0" 1 and the grid header (29 bytes on the first page). Reply: grid header 103 (the
	 * end), count 4, per notice 95: important 1 ("Y"), date 8, time 6, title 80; important first,
	 * then newest first.
	 */
	private byte[] boardNotices(StubServers.Conn c, byte[] body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(gridHeader(false, boardNotices.size()));
		out.writeBytes(fields(String.format("%04d", boardNotices.size()), 4));
		for (String[] r : boardNotices) out.writeBytes(fields(r[0].trim(), 1, r[1].trim(), 8, r[2].trim(), 6, r[3].trim(), 80));
		return out.toByteArray();
	}

	/**
	 * Request (17): "0" 1, from yyyyMMdd 8, to yyyyMMdd 8. Reply: count 4, per record 118: date 8,
	 * code 12, name 40, price 9, time 11, reached price 9, reached time 11, last profit 9, high
	 * profit 9; the records dated within the range, newest first.
	 */
	private byte[] profitSearch(StubServers.Conn c, byte[] body) {
		String req = text(body);
		String from = field(req, 1, 8), to = field(req, 9, 8);
		ByteArrayOutputStream rows = new ByteArrayOutputStream();
		int n = 0;
		for (String[] r : profits) {
			String date = r[0].trim();
			if (date.compareTo(from) < 0 || date.compareTo(to) > 0) continue;
			String code = r[1].trim();
			rows.writeBytes(fields(date, 8, code, 12, name(code), 40, r[2].trim(), 9, r[3].trim(), 11, r[4].trim(), 9,
					r[5].trim(), 11, r[6].trim(), 9, r[7].trim(), 9));
			n++;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(fields(String.format("%04d", n), 4));
		out.writeBytes(rows.toByteArray());
		return out.toByteArray();
	}

	/**
	 * Request: "1" 1. Reply: count 4, per record 86: kind 12, code 12, name 40, buy price 9, profit 9,
	 * alarms 2, direction 1, status 1 ("0", "1", "2"); highest profit first.
	 */
	private byte[] topProfit(StubServers.Conn c, byte[] body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(fields(String.format("%04d", topProfits.size()), 4));
		for (String[] r : topProfits) {
			String code = r[1].trim();
			out.writeBytes(fields(r[0].trim(), 12, code, 12, name(code), 40, r[2].trim(), 9, r[3].trim(), 9, r[4].trim(), 2,
					r[5].trim(), 1, r[6].trim(), 1));
		}
		return out.toByteArray();
	}
}
