package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in server part: the code master (stubs/data/stocks.tsv: the stocks of KOSPI and KOSDAQ,
 * and the indexes and futures that charts and realtime quotes serve) and the day's quotes
 * (stubs/data/quotes.tsv), whose prices the quote timer moves; builds the RTS push bodies.
 */
public class Market {
	public static final int CURRENT = 23, DIFF = 24, VOLUME = 27, OPEN = 29, HIGH = 30, LOW = 31,
			TRADE_VOLUME = 32, RATE = 33, TIME = 34, SIGN = 39;

	public static class Stock {
		public String code, name, market;
		public long base, open, high, low, price, volume, lastTrade;
	}

	/** The master's stocks (market KOSPI or KOSDAQ), and every code of the master. */
	public final Map<String, Stock> stocks = new LinkedHashMap<>(), codes = new LinkedHashMap<>();
	private final Random random = new Random();

	Market(StubServers server) throws IOException {
		for (String[] r : server.rows("stocks.tsv")) {
			Stock s = new Stock();
			s.code = r[0].trim();
			s.name = r[1].trim();
			s.market = r.length > 2 ? r[2].trim() : "";
			codes.put(s.code, s);
			if (s.market.equals("KOSPI") || s.market.equals("KOSDAQ")) stocks.put(s.code, s);
		}
		for (String[] r : server.rows("quotes.tsv")) {
			Stock s = codes.get(r[0].trim());
			if (s == null) continue;
			s.base = Long.parseLong(r[1].trim());
			s.open = Long.parseLong(r[2].trim());
			s.high = Long.parseLong(r[3].trim());
			s.low = Long.parseLong(r[4].trim());
			s.price = Long.parseLong(r[5].trim());
			s.volume = Long.parseLong(r[6].trim());
		}
	}

	/** Watches, for conn, every master code that stands as a whole word in text. */
	void watchNamed(StubServers.Conn conn, String text) {
		for (String word : text.split("[^0-9A-Za-z]+")) {
			Stock s = codes.get(word);
			if (s != null && s.base > 0) conn.watched.add(word);
		}
	}

	/** KRX price steps. */
	static long tick(long price) {
		if (price < 2000) return 1;
		if (price < 5000) return 5;
		if (price < 20000) return 10;
		if (price < 50000) return 50;
		if (price < 200000) return 100;
		if (price < 500000) return 500;
		return 1000;
	}

	/** Moves code's price by up to two steps and a trade, within ±30% of the base; the RTS body, or null. */
	synchronized byte[] move(String code) {
		Stock s = codes.get(code);
		if (s == null || s.base <= 0) return null;
		long upper = s.base * 13 / 10, lower = (s.base * 7 + 9) / 10;
		long p = s.price + (random.nextInt(5) - 2) * tick(s.price);
		s.price = Math.max(lower, Math.min(upper, Math.max(1, p)));
		s.high = Math.max(s.high, s.price);
		s.low = s.low == 0 ? s.price : Math.min(s.low, s.price);
		s.lastTrade = 1 + random.nextInt(500);
		s.volume += s.lastTrade;
		return rtsBody(s, upper, lower);
	}

	/** code(12) then one "id\tvalue\n" line per field, ASCII. */
	private static byte[] rtsBody(Stock s, long upper, long lower) {
		long diff = s.price - s.base;
		String sign = s.price >= upper ? "1" : s.price <= lower ? "4" : diff > 0 ? "2" : diff < 0 ? "5" : "3";
		String pm = diff > 0 ? "+" : diff < 0 ? "-" : "";
		StringBuilder b = new StringBuilder(String.format("%-12s", s.code));
		line(b, TIME, new SimpleDateFormat("HHmmss").format(new Date()));
		line(b, CURRENT, pm + s.price);
		line(b, DIFF, pm + Math.abs(diff));
		line(b, RATE, pm + String.format("%.2f", Math.abs(diff) * 100.0 / s.base));
		line(b, SIGN, sign);
		line(b, VOLUME, Long.toString(s.volume));
		line(b, TRADE_VOLUME, Long.toString(s.lastTrade));
		line(b, OPEN, Long.toString(s.open));
		line(b, HIGH, Long.toString(s.high));
		line(b, LOW, Long.toString(s.low));
		return b.toString().getBytes(StandardCharsets.US_ASCII);
	}

	private static void line(StringBuilder b, int id, String value) {
		b.append(id).append('\t').append(value).append('\n');
	}
}
