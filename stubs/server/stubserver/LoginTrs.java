package stubserver;

import static stubserver.StubServers.field;
import static stubserver.StubServers.fields;
import static stubserver.StubServers.text;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server part: the sign-in and session TRs (PIWOMVER, PIVOUUID, PIWORSTR, VSLOGON,
 * PIVOINFO, PIVOMPOP). Sign-in accepts the device; the plan is the free one (billing TRs: BillingTrs).
 * Devices start from stubs/data/devices.tsv and change with the requests.
 */
class LoginTrs {
	static class Device {
		String key, phone, name, withdrawn;
	}

	private final StubServers server;
	/** Devices by their 36-character key. */
	final Map<String, Device> devices = new ConcurrentHashMap<>();

	LoginTrs(StubServers server) throws IOException {
		this.server = server;
		for (String[] r : server.rows("devices.tsv")) {
			Device d = new Device();
			d.key = r[0].trim();
			d.phone = r.length > 1 ? r[1].trim() : "";
			d.name = r.length > 2 ? r[2].trim() : "";
			d.withdrawn = r.length > 3 ? r[3].trim() : "";
			devices.put(d.key, d);
		}
	}

	void register() {
		server.handlers.put("PIWOMVER", this::version);
		server.handlers.put("PIVOUUID", this::deviceKey);
		server.handlers.put("PIWORSTR", this::recover);
		server.handlers.put("VSLOGON", this::logon);
		server.handlers.put("PIVOINFO", this::plan);
		server.handlers.put("PIVOMPOP", this::notice);
	}

	/** Request "vsa"(3) app version(16). Reply 273: flag 1, server version 16, store URL 128, description 128. */
	private byte[] version(StubServers.Conn c, byte[] body) throws IOException {
		Map<String, String> v = server.props("version.txt");
		return fields(v.getOrDefault("flag", "1"), 1, v.getOrDefault("version", ""), 16,
				v.getOrDefault("url", ""), 128, v.getOrDefault("description", ""), 128);
	}

	/**
	 * Request "vsa"(8) key(36, blank for a new device) phone(12). Reply: key 36, name 20, code 1,
	 * tail. A blank key gets the key already held for the phone (code 3) or a new one (code 0); a
	 * withdrawn device gets B and its withdrawal date; any other key is accepted and kept (code 0).
	 */
	private byte[] deviceKey(StubServers.Conn c, byte[] body) {
		String req = text(body);
		String key = field(req, 8, 36), phone = field(req, 44, 12);
		Device d = key.isEmpty() ? byPhone(phone) : devices.get(key);
		String code = "0";
		if (key.isEmpty() && d != null && d.withdrawn.isEmpty()) {
			code = "3";
		} else if (d != null && !d.withdrawn.isEmpty()) {
			return join(fields(d.key, 36, d.name, 20, "B", 1), d.withdrawn.getBytes());
		} else if (d == null) {
			d = add(key.isEmpty() ? UUID.randomUUID().toString() : key, phone);
		}
		if (!phone.isEmpty()) d.phone = phone;
		return fields(d.key, 36, d.name, 20, code, 1);
	}

	/** Request "vsa"(3) key(36). Reply: code 1 (0 recovered) and the key 36. A blank key fails (1). */
	private byte[] recover(StubServers.Conn c, byte[] body) {
		String key = field(text(body), 3, 36);
		if (key.isEmpty()) return fields("1", 1, "", 36);
		Device d = devices.get(key);
		if (d == null) d = add(key, "");
		d.withdrawn = "";
		return fields("0", 1, d.key, 36);
	}

	/** Request: the 486-byte logon packet (key 64 first). Reply: code 0, key 64, server time yyyyMMddHHmmss.
	 * The device's session on any other connection is pushed out (WOUT). */
	private byte[] logon(StubServers.Conn c, byte[] body) {
		String req = text(body);
		String key = field(req, 0, 64);
		if (!key.isEmpty() && !devices.containsKey(key)) add(key, field(req, 90, 12));
		server.commands.pushOut(c, key);
		c.deviceKey = key;
		return fields("0", 1, key, 64, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), 14);
	}

	/** Request " ". Reply 40: plan name 20 (MS949), from yyyyMMdd 8, to yyyyMMdd 8, paid items 4. */
	private byte[] plan(StubServers.Conn c, byte[] body) {
		// Nothing is ever paid here, so every device is on the free plan.
		return fields("무료 서비스", 20, new SimpleDateFormat("yyyyMMdd").format(new Date()), 8, "99991231", 8, "0000", 4);
	}

	/** Request " ". Reply 255: URL 120, date 8, sequence 6, flag 1, text 120 (all blank: no notice). */
	private byte[] notice(StubServers.Conn c, byte[] body) throws IOException {
		Map<String, String> n = server.props("notice.txt");
		return fields(n.getOrDefault("url", ""), 120, n.getOrDefault("date", ""), 8, n.getOrDefault("seq", ""), 6,
				n.getOrDefault("flag", ""), 1, n.getOrDefault("text", ""), 120);
	}

	private Device byPhone(String phone) {
		if (phone.isEmpty()) return null;
		for (Device d : devices.values()) {
			if (phone.equals(d.phone)) return d;
		}
		return null;
	}

	private Device add(String key, String phone) {
		Device d = new Device();
		d.key = key;
		d.phone = phone;
		d.name = "회원" + (phone.length() >= 4 ? phone.substring(phone.length() - 4) : "");
		d.withdrawn = "";
		devices.put(key, d);
		return d;
	}

	private static byte[] join(byte[] a, byte[] b) {
		byte[] out = new byte[a.length + b.length];
		System.arraycopy(a, 0, out, 0, a.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}
}
