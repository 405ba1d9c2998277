package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the AnyTime push server: TR "PIXOVPSH" frames carrying a JSON request, answered by
 * registrationInGubn: "R" registration, "L" received alarms paged by continueKey, "l" the alarms
 * not yet handed out by "l", "S" one alarm's detail, "D" deletes a user's alarms. The alarms come
 * from stubs/data/alarms.tsv. Replies are MS949 JSON.
 */
class AnyTimeServer {
	static final int PAGE = 10;

	interface Gubn {
		Map<String, Object> reply(Map<String, Object> req) throws IOException;
	}

	private final StubServers server;
	/** Per gubn code, as the TR map does per TR code; later alarm requests ("S", "D") go here. */
	final Map<String, Gubn> gubns = new HashMap<>();
	/** Registrations by uniqueUserID. */
	final Map<String, Map<String, Object>> registrations = new ConcurrentHashMap<>();
	/** Per uniqueUserID, the search keys "l" has handed out. */
	final Map<String, Set<String>> looped = new ConcurrentHashMap<>();
	/** Per uniqueUserID, the search keys the user has deleted ("D"); "L" and "l" leave them out. */
	final Map<String, Set<String>> deleted = new ConcurrentHashMap<>();

	AnyTimeServer(StubServers server) {
		this.server = server;
	}

	void register() {
		server.handlers.put("PIXOVPSH", this::request);
		gubns.put("R", this::registration);
		gubns.put("L", this::list);
		gubns.put("l", this::loop);
		gubns.put("S", this::detail);
		gubns.put("D", this::delete);
	}

	private byte[] request(StubServers.Conn c, byte[] body) throws IOException {
		Map<String, Object> req = Json.parseObject(StubServers.text(body));
		String gubn = Json.str(req, "registrationInGubn");
		Gubn g = gubns.get(gubn);
		if (g == null) {
			StubServers.log("AnyTime: no handler for registrationInGubn " + gubn);
			return null;
		}
		return Json.write(g.reply(req)).getBytes(StubServers.MS949);
	}

	/** Keeps the registration under uniqueUserID; fields a request leaves blank keep their earlier values (the receive toggle). */
	private Map<String, Object> registration(Map<String, Object> req) {
		String id = Json.str(req, "uniqueUserID");
		Map<String, Object> reg = registrations.computeIfAbsent(id, k -> new ConcurrentHashMap<>());
		for (Map.Entry<String, Object> e : req.entrySet()) {
			if (e.getValue() != null && !e.getValue().toString().isEmpty()) reg.put(e.getKey(), e.getValue());
		}
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("errorGubn", "R");
		out.put("uniqueUserID", id);
		out.put("registrationID", Json.str(reg, "registrationID"));
		out.put("receive", reg.containsKey("receive") ? Json.str(reg, "receive") : "Y");
		return out;
	}

	/** All received alarms, newest first, PAGE a page; continueKey is the index the next page starts at. */
	private Map<String, Object> list(Map<String, Object> req) throws IOException {
		List<Map<String, Object>> all = alarms(Json.str(req, "uniqueUserID"));
		int from = 0;
		try {
			from = Integer.parseInt(Json.str(req, "continueKey").trim());
		} catch (NumberFormatException ignored) {
		}
		from = Math.max(0, Math.min(from, all.size()));
		int to = Math.min(all.size(), from + PAGE);
		boolean more = to < all.size();
		return page("L", all.subList(from, to), more, more ? Integer.toString(to) : "");
	}

	/** The alarms this user has not yet been handed by "l"; none while the user's receive flag is "N". */
	private Map<String, Object> loop(Map<String, Object> req) throws IOException {
		String id = Json.str(req, "uniqueUserID");
		Map<String, Object> reg = registrations.get(id);
		List<Map<String, Object>> fresh = new ArrayList<>();
		if (reg == null || !"N".equals(Json.str(reg, "receive"))) {
			Set<String> seen = looped.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
			for (Map<String, Object> a : alarms(id)) {
				if (seen.add(Json.str(a, "searchKey"))) fresh.add(a);
			}
		}
		return page("l", fresh, false, "");
	}

	/** The alarm under searchKey as PushData (a JSON text), with its stock's quote now; PushData "" for an unknown key. */
	private Map<String, Object> detail(Map<String, Object> req) throws IOException {
		String key = Json.str(req, "searchKey");
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("errorGubn", "S");
		out.put("searchKey", key);
		out.put("PushData", "");
		for (String[] r : server.rows("alarms.tsv")) {
			if (!r[0].trim().equals(key)) continue;
			out.put("msgGubn", r[1].trim());
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("msgGubn", r[1].trim());
			d.put("title", r[5].trim());
			d.put("code", r[4].trim());
			d.put("scod", r[4].trim());
			d.put("context", r.length > 7 ? r[7].trim() : "");
			d.put("time", r[3].trim().length() >= 4 ? r[3].trim().substring(0, 4) : r[3].trim());
			d.put("utim", r[3].trim());
			d.put("imageURL", "");
			d.put("linkUrl", "");
			Market.Stock s = server.market.stocks.get(r[4].trim());
			d.put("hnam", s != null ? s.name : "");
			if (s != null && s.base > 0) {
				synchronized (server.market) {
					long diff = s.price - s.base;
					d.put("curr", Long.toString(s.price));
					d.put("diff", Long.toString(diff));
					d.put("rate", String.format("%.2f", diff * 100.0 / s.base));
					d.put("gvol", Long.toString(s.volume));
					d.put("siga", Long.toString(s.open));
					d.put("koga", Long.toString(s.high));
					d.put("jega", Long.toString(s.low));
				}
			}
			out.put("PushData", Json.write(d));
			break;
		}
		return out;
	}

	private static Map<String, Object> page(String gubn, List<Map<String, Object>> items, boolean more, String next) {
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("errorGubn", gubn);
		out.put("gridCount", Integer.toString(items.size()));
		out.put("gridData", new ArrayList<>(items));
		out.put("gridNext", more ? "Y" : "N");
		out.put("continueKey", next);
		return out;
	}

	/** Deletes the alarms under searchKey (a list of keys, or one key) for this uniqueUserID. */
	private Map<String, Object> delete(Map<String, Object> req) {
		String id = Json.str(req, "uniqueUserID");
		Object keys = req.get("searchKey");
		List<?> list = keys instanceof List ? (List<?>) keys : java.util.Collections.singletonList(Json.str(req, "searchKey"));
		Set<String> gone = deleted.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
		int n = 0;
		for (Object k : list) {
			if (k != null && gone.add(k.toString())) n++;
		}
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("errorGubn", "D");
		out.put("uniqueUserID", id);
		out.put("deleteCount", Integer.toString(n));
		return out;
	}

	/** The alarms, without those the user has deleted. */
	private List<Map<String, Object>> alarms(String user) throws IOException {
		List<Map<String, Object>> out = alarms();
		Set<String> gone = deleted.get(user);
		if (gone != null) out.removeIf(a -> gone.contains(Json.str(a, "searchKey")));
		return out;
	}

	/** alarms.tsv: searchKey, msgGubn, date, time, code, title, msgBody, context; hnam is the code's name. */
	private List<Map<String, Object>> alarms() throws IOException {
		List<Map<String, Object>> out = new ArrayList<>();
		for (String[] r : server.rows("alarms.tsv")) {
			Map<String, Object> a = new LinkedHashMap<>();
			a.put("msgGubn", r[1].trim());
			a.put("title", r[5].trim());
			a.put("searchKey", r[0].trim());
			a.put("date", r[2].trim());
			a.put("time", r[3].trim());
			Market.Stock s = server.market.stocks.get(r[4].trim());
			a.put("hnam", s != null ? s.name : "");
			a.put("msgBody", r[6].trim());
			a.put("context", r.length > 7 ? r[7].trim() : "");
			out.add(a);
		}
		out.sort((x, y) -> (Json.str(y, "date") + Json.str(y, "time")).compareTo(Json.str(x, "date") + Json.str(x, "time")));
		return out;
	}
}
