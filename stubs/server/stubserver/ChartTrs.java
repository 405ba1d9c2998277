package stubserver;

import static stubserver.StubServers.MS949;
import static stubserver.StubServers.fields;
import static stubserver.StubServers.text;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in server part: the chart TRs. PIBOMGOP answers day / week / month / n-minute / n-tick
 * candles folded from the daily and one-minute candles walk() computes at start from
 * stubs/data/quotes.tsv for stocks, indexes and futures alike, whatever the request's kind (plus
 * today's candle from the quotes; the one-minute candles are served as the clock's minutes up to
 * the current one, each counting as one trade for tick charts), paged with the 136-byte grid
 * header; PIVOALMX answers the trade signal of stubs/data/trade-signals.tsv with its rise levels;
 * PIVOGC52 the golden crosses (5-day average crossing above the 20-day) of the daily candles.
 * Layouts in stubs/server/README.md.
 */
class ChartTrs {
	/** Most rows one page holds, whatever count the request asks for. */
	static final int PAGE_ROWS = 120;
	static final char FS = 0x13, GN = 0x7F;
	/** Daily candles computed before today's (which comes from the quotes), the last of them on LAST_DAY. */
	static final int DAYS = 300, MINUTE_DAYS = 2;
	static final LocalDate LAST_DAY = LocalDate.of(2026, 12, 16);

	static class Candle {
		String date, time = "000000";
		long open, high, low, close, volume, amount, foreign, organ;

		String key() {
			return date + time;
		}
	}

	private final StubServers server;
	private final Map<String, List<Candle>> days = new LinkedHashMap<>();
	private final Map<String, List<Candle>> minutes = new LinkedHashMap<>();
	private final Map<String, String[]> signals = new LinkedHashMap<>();

	ChartTrs(StubServers server) throws IOException {
		this.server = server;
		for (Market.Stock s : server.market.codes.values()) if (s.base > 0) walk(s);
		for (String[] r : server.rows("trade-signals.tsv")) signals.put(r[0].trim(), r);
	}

	/**
	 * The DAYS weekdays up to LAST_DAY of s, the last MINUTE_DAYS of them also in one-minute candles
	 * (09:00-15:29; served up to the current minute) that they sum: a walk backwards from the
	 * quote's previous close, in price steps, seeded by the code, so every run computes the same
	 * candles.
	 */
	private void walk(Market.Stock s) {
		Random rnd = new Random(s.code.hashCode());
		List<String> dates = new ArrayList<>();
		for (LocalDate t = LAST_DAY; dates.size() < DAYS; t = t.minusDays(1)) {
			if (t.getDayOfWeek().getValue() <= 5) dates.add(0, t.format(DateTimeFormatter.BASIC_ISO_DATE));
		}
		List<Candle> daily = new ArrayList<>(), mins = new ArrayList<>();
		long close = s.base;
		for (int k = DAYS - 1; k >= 0; k--) {
			Candle c;
			if (k >= DAYS - MINUTE_DAYS) {
				List<Candle> day = new ArrayList<>(), sum = new ArrayList<>();
				for (int min = 389; min >= 0; min--, close = day.get(0).open) {
					day.add(0, candle(rnd, dates.get(k), String.format("%02d%02d00", 9 + min / 60, min % 60), close, 0.001, s.volume / 390));
				}
				for (Candle m : day) add(sum, m, sum.isEmpty());
				mins.addAll(0, day);
				c = sum.get(0);
				c.time = "000000";
			} else {
				c = candle(rnd, dates.get(k), "000000", close, 0.018, s.volume);
			}
			c.foreign = Math.round(rnd.nextGaussian() * c.volume / 20);
			c.organ = Math.round(rnd.nextGaussian() * c.volume / 20);
			daily.add(0, c);
			close = price(c.open * (1 + rnd.nextGaussian() * 0.006));
		}
		days.put(s.code, daily);
		minutes.put(s.code, mins);
	}

	/** A candle closing at close, its open a gaussian share sd of the price away, shadows and 0.5-1.5 volume. */
	private static Candle candle(Random rnd, String date, String time, long close, double sd, long volume) {
		Candle c = new Candle();
		c.date = date;
		c.time = time;
		c.close = close;
		c.open = price(close * (1 + rnd.nextGaussian() * sd));
		long top = Math.max(c.open, close), bottom = Math.min(c.open, close);
		c.high = Math.max(top, price(top * (1 + Math.abs(rnd.nextGaussian()) * sd / 3)));
		c.low = Math.min(bottom, price(bottom * (1 - Math.abs(rnd.nextGaussian()) * sd / 3)));
		c.volume = volume / 2 + (long) (rnd.nextDouble() * volume);
		c.amount = c.close * c.volume;
		return c;
	}

	/** p to the nearest price step. */
	private static long price(double p) {
		long t = Market.tick((long) p);
		return Math.max(t, Math.round(p / t) * t);
	}

	void register() {
		server.handlers.put("PIBOMGOP", this::chart);
		server.handlers.put("PIVOALMX", this::signal);
		server.handlers.put("PIVOGC52", this::goldenCross);
	}

	/**
	 * Request: kind ("1301" stock, "21301" futures, "96301" abroad) 0x7F code 0x13, output field
	 * codes each 0x13, "?" symbol 0x7F grid header(136) column codes each 0x0A, 0x13. Reply: one value
	 * per output field each 0x13 (only these when the request has no grid), then the grid header
	 * (count, status '@' at byte 51 on the last page, page 52-55, next key 56-135) and the rows
	 * (columns by tab, rows by LF, oldest first), 0x13.
	 */
	byte[] chart(StubServers.Conn conn, byte[] body) throws IOException {
		String[] tok = text(body).split(String.valueOf(FS), -1);
		int gn = tok[0].indexOf(GN);
		String code = gn < 0 ? "" : tok[0].substring(gn + 1).trim();
		List<String> outputs = new ArrayList<>();
		String grid = "";
		for (int k = 1; k < tok.length; k++) {
			if (tok[k].startsWith("?")) {
				grid = tok[k];
				break;
			}
			outputs.add(tok[k]);
		}
		Market.Stock s = server.market.codes.get(code);
		StringBuilder r = new StringBuilder();
		for (String field : outputs) r.append(header(s, field)).append(FS);
		String gridText = grid.substring(grid.indexOf(GN) + 1);
		// no grid asked for: the quote fields alone
		if (gridText.length() < 136) return r.toString().getBytes(MS949);
		StringBuilder hdr = new StringBuilder(gridText.substring(0, 136));
		List<String> columns = new ArrayList<>();
		for (String col : gridText.substring(136).split("\n")) if (!col.isEmpty()) columns.add(col);

		int unit = hdr.charAt(22), gap = Math.max(1, parseInt(hdr.substring(24, 28)));
		int want = Math.max(1, parseInt(hdr.substring(0, 6)));
		boolean next = hdr.charAt(51) == 0x02;
		String before = next ? hdr.substring(56, 136).trim() : "";
		int page = next ? parseInt(hdr.substring(52, 56)) : 0;

		List<Candle> all = candles(code, unit, gap);
		int end = all.size();
		if (!before.isEmpty()) {
			while (end > 0 && all.get(end - 1).key().compareTo(before) >= 0) end--;
		}
		int start = Math.max(0, end - Math.min(want, PAGE_ROWS));
		List<Candle> rows = all.subList(start, end);

		put(hdr, 0, String.format("%06d", rows.size()), 6);
		hdr.setCharAt(51, start == 0 ? '@' : ' ');
		put(hdr, 52, String.format("%04d", page + 1), 4);
		put(hdr, 56, rows.isEmpty() ? "" : rows.get(0).key(), 80);
		r.append(hdr);
		for (int k = 0; k < rows.size(); k++) {
			if (k > 0) r.append('\n');
			Candle c = rows.get(k);
			for (int j = 0; j < columns.size(); j++) {
				if (j > 0) r.append('\t');
				r.append(column(c, columns.get(j)));
			}
		}
		r.append(FS);
		return r.toString().getBytes(MS949);
	}

	/** Candles of code for unit (1 day, 2 week, 3 month, 4 gap-minute, 5 gap-tick), oldest first. */
	List<Candle> candles(String code, int unit, int gap) {
		List<Candle> out = new ArrayList<>();
		if (unit <= 3) {
			List<Candle> daily = new ArrayList<>(days.getOrDefault(code, List.of()));
			Candle today = today(code);
			if (today != null && (daily.isEmpty() || daily.get(daily.size() - 1).date.compareTo(today.date) < 0)) daily.add(today);
			DateTimeFormatter f = DateTimeFormatter.BASIC_ISO_DATE;
			String group = null;
			for (Candle d : daily) {
				LocalDate ld = LocalDate.parse(d.date, f);
				String g = unit == 1 ? d.date : unit == 2
						? ld.get(IsoFields.WEEK_BASED_YEAR) + "-" + ld.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
						: d.date.substring(0, 6);
				add(out, d, !g.equals(group));
				group = g;
			}
		} else {
			String day = null;
			int bucket = -1, trades = 0;
			List<Candle> mins = minutes.getOrDefault(code, List.of());
			// the computed minutes are the clock's minutes up to the current one (with its date)
			LocalDateTime at = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES).minusMinutes(mins.size());
			for (Candle m : mins) {
				at = at.plusMinutes(1);
				Candle t = new Candle();
				t.date = at.format(DateTimeFormatter.BASIC_ISO_DATE);
				t.time = at.format(DateTimeFormatter.ofPattern("HHmm'00'"));
				// a tick chart takes the minute as one trade at its close
				t.open = unit == 5 ? m.close : m.open;
				t.high = unit == 5 ? m.close : m.high;
				t.low = unit == 5 ? m.close : m.low;
				t.close = m.close;
				t.volume = m.volume;
				t.amount = m.amount;
				m = t;
				boolean fresh;
				if (unit == 4) {
					int min = (Integer.parseInt(m.time.substring(0, 2)) * 60 + Integer.parseInt(m.time.substring(2, 4))) / gap;
					fresh = !m.date.equals(day) || min != bucket;
					bucket = min;
				} else {
					fresh = !m.date.equals(day) || trades % gap == 0;
					trades = fresh ? 1 : trades + 1;
				}
				day = m.date;
				add(out, m, fresh);
				if (unit == 5) out.get(out.size() - 1).time = m.time;
			}
		}
		return out;
	}

	/** Starts a new candle from c, or folds c into the last one. */
	private static void add(List<Candle> out, Candle c, boolean fresh) {
		if (fresh) {
			Candle n = new Candle();
			n.date = c.date;
			n.time = c.time;
			n.open = c.open;
			n.high = c.high;
			n.low = c.low;
			n.close = c.close;
			n.volume = c.volume;
			n.amount = c.amount;
			n.foreign = c.foreign;
			n.organ = c.organ;
			out.add(n);
			return;
		}
		Candle l = out.get(out.size() - 1);
		l.date = c.date;
		l.high = Math.max(l.high, c.high);
		l.low = Math.min(l.low, c.low);
		l.close = c.close;
		l.volume += c.volume;
		l.amount += c.amount;
		l.foreign += c.foreign;
		l.organ += c.organ;
	}

	/** Today's daily candle from the quote the timer moves, or null for a code without quotes. */
	private Candle today(String code) {
		Market.Stock s = server.market.codes.get(code);
		if (s == null || s.base <= 0) return null;
		synchronized (server.market) {
			Candle c = new Candle();
			c.date = new SimpleDateFormat("yyyyMMdd").format(new Date());
			c.open = s.open;
			c.high = s.high;
			c.low = s.low;
			c.close = s.price;
			c.volume = s.volume;
			c.amount = s.price * s.volume;
			return c;
		}
	}

	/** A header output field (its last three digits name it) for stock s, "" when unknown. */
	private static String header(Market.Stock s, String field) {
		if (s == null || field.length() < 3) return "";
		long diff = s.price - s.base;
		String pm = diff > 0 ? "+" : diff < 0 ? "-" : "";
		switch (field.substring(field.length() - 3)) {
		case "021": return s.code;
		case "022": return s.name;
		case "029": return Long.toString(s.open);
		case "030": return Long.toString(s.high);
		case "031": return Long.toString(s.low);
		case "023": return Long.toString(s.price);
		case "027": return Long.toString(s.volume);
		case "028": return Long.toString(s.volume * s.price);
		case "311": return Long.toString(s.base * 13 / 10);
		case "312": return Long.toString((s.base * 7 + 9) / 10);
		case "313": return Long.toString(s.base);
		case "033": return pm + String.format("%.2f", Math.abs(diff) * 100.0 / s.base);
		case "024": return (pm.isEmpty() ? " " : pm) + Math.abs(diff);
		default: return "";
		}
	}

	private static String column(Candle c, String col) {
		switch (col.substring(Math.max(0, col.length() - 3))) {
		case "302": return c.date;
		case "034": return c.time;
		case "029": return Long.toString(c.open);
		case "030": return Long.toString(c.high);
		case "031": return Long.toString(c.low);
		case "023": return Long.toString(c.close);
		case "027": case "032": return Long.toString(c.volume);
		case "028": return Long.toString(c.amount);
		case "363": return Long.toString(c.foreign);
		case "367": return Long.toString(c.organ);
		default: return "";
		}
	}

	/**
	 * Request: code. Reply 145 bytes: code 12, kind 1, state 2, date 8, time 6, signal price 9, rise
	 * 5/10/15/20/25/30 % prices 9 each, K price 9, K rate 7, C price 9, C rate 7, band start 9, band
	 * end 9, flags 1+1+1. No record for the code: an empty reply body.
	 */
	byte[] signal(StubServers.Conn conn, byte[] body) {
		String[] r = signals.get(text(body).trim());
		if (r == null) return new byte[0];
		long sprc = Long.parseLong(r[5].trim());
		List<Object> f = new ArrayList<>(List.of(r[0], 12, r[1], 1, r[2], 2, r[3], 8, r[4], 6, sprc, 9));
		for (int pct = 5; pct <= 30; pct += 5) {
			long p = sprc * (100 + pct) / 100, t = Market.tick(p);
			f.add(p / t * t);
			f.add(9);
		}
		f.addAll(List.of(r[6], 9, r[7], 7, r[8], 9, r[9], 7, r[10], 9, r[11], 9, r[12], 1, r[13], 1, r[14], 1));
		return fields(f.toArray());
	}

	/**
	 * Request: code. Reply: count 4, then per cross mark 1 ("G"), date 8, close 9, high 9 (zero-padded
	 * digits): every day whose 5-day average of closes rose above the 20-day one.
	 */
	byte[] goldenCross(StubServers.Conn conn, byte[] body) {
		List<Candle> d = days.getOrDefault(text(body).trim(), List.of());
		List<Candle> hits = new ArrayList<>();
		for (int k = 20; k < d.size(); k++) {
			if (avg(d, k - 1, 5) <= avg(d, k - 1, 20) && avg(d, k, 5) > avg(d, k, 20)) hits.add(d.get(k));
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.writeBytes(String.format("%04d", hits.size()).getBytes(StandardCharsets.US_ASCII));
		for (Candle c : hits) {
			b.writeBytes(String.format("G%s%09d%09d", c.date, c.close, c.high).getBytes(StandardCharsets.US_ASCII));
		}
		return b.toByteArray();
	}

	private static double avg(List<Candle> d, int last, int n) {
		double sum = 0;
		for (int k = last - n + 1; k <= last; k++) sum += d.get(k).close;
		return sum / n;
	}

	private static void put(StringBuilder b, int at, String s, int width) {
		String v = String.format("%-" + width + "s", s).substring(0, width);
		b.replace(at, at + width, v);
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
