package stubserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the trading server and the AnyTime push server (host part, test scope): one program
 * listening on 127.0.0.1 at the ports ServerConfig names. Frames and every TR it answers are
 * written down in stubs/server/README.md. TR handlers sit in a map from TR code to handler;
 * LoginTrs and AnyTimeServer register theirs, later screens add their own the same way.
 */
public class StubServers {
	/** ServerConfig without the dev file: 15226 (group 33), 15701 (34), 15706 (35), 15801 (36, 37). */
	public static final int[] PORTS = {15226, 15701, 15706, 15801};
	public static final Charset MS949 = Charset.forName("MS949");
	/** Key of frames the server sends unasked (RTS). */
	public static final int PUSH_KEY = 0;

	/** Answers one TR: the reply body, or null for no reply. */
	public interface Handler {
		byte[] reply(Conn conn, byte[] body) throws IOException;
	}

	public final File dataDir;
	public final Market market;
	public final Map<String, Handler> handlers = new HashMap<>();
	private final List<ServerSocket> listeners = new ArrayList<>();
	final List<Conn> conns = new CopyOnWriteArrayList<>();
	final ServerCommands commands = new ServerCommands(this);
	private int[] ports;
	private ScheduledExecutorService ticker;
	private volatile boolean running;

	public StubServers(File dataDir) throws IOException {
		this.dataDir = dataDir;
		this.market = new Market(this);
		new LoginTrs(this).register();
		new BillingTrs(this).register();
		new AnyTimeServer(this).register();
		new HomeTrs(this).register();
		new AlarmTrs(this).register();
		new ChartTrs(this).register();
		new InfoTrs(this).register();
		new OrderTrs(this).register();
	}

	public static void main(String[] args) throws Exception {
		File data = new File(args.length > 0 ? args[0] : "stubs/data");
		StubServers s = start(data, 1000, PORTS);
		System.out.println("stub servers listening on 127.0.0.1 ports 15226 15701 15706 15801, data " + data);
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		Thread.currentThread().join();
	}

	public static StubServers start(File dataDir) throws IOException {
		return start(dataDir, 1000, PORTS);
	}

	/** Binds every port, starts accepting and the quote timer, and returns when listening. */
	public static StubServers start(File dataDir, long tickMillis, int... ports) throws IOException {
		StubServers s = new StubServers(dataDir);
		s.running = true;
		s.ports = ports;
		try {
			s.listen();
		} catch (IOException e) {
			s.stop();
			throw e;
		}
		s.ticker = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "stub-quotes");
			t.setDaemon(true);
			return t;
		});
		s.ticker.scheduleAtFixedRate(s::tick, tickMillis, tickMillis, TimeUnit.MILLISECONDS);
		return s;
	}

	private void listen() throws IOException {
		for (int port : ports) {
			ServerSocket ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			listeners.add(ss);
			Thread t = new Thread(() -> accept(ss), "stub-accept-" + port);
			t.setDaemon(true);
			t.start();
		}
	}

	/** The phone's network gone (false): listeners and connections closed, so connects are refused;
	 * or back (true): listening again. What requests changed stays. */
	public synchronized void setReachable(boolean on) throws IOException {
		if (on) {
			if (listeners.isEmpty()) listen();
			return;
		}
		for (ServerSocket ss : listeners) close(ss);
		listeners.clear();
		for (Conn c : conns) close(c.socket);
	}

	public void stop() {
		running = false;
		if (ticker != null) ticker.shutdownNow();
		for (ServerSocket ss : listeners) close(ss);
		for (Conn c : conns) close(c.socket);
	}

	private void accept(ServerSocket ss) {
		while (running && !ss.isClosed()) {
			try {
				Socket so = ss.accept();
				Conn c = new Conn(so, ss.getLocalPort());
				conns.add(c);
				Thread t = new Thread(() -> serve(c), "stub-conn-" + so.getPort());
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (running && !ss.isClosed()) log("accept: " + e);
			}
		}
	}

	/** Reads frames until the peer closes: 4-byte length of what follows, TR code 8, key 4, body. */
	private void serve(Conn c) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(c.socket.getInputStream()));
			while (true) {
				int len;
				try {
					len = in.readInt();
				} catch (EOFException eof) {
					break;
				}
				if (len < 12 || len > (16 << 20)) throw new IOException("bad frame length " + len);
				byte[] code = new byte[8];
				in.readFully(code);
				int key = in.readInt();
				byte[] body = new byte[len - 12];
				in.readFully(body);
				String tr = new String(code, StandardCharsets.US_ASCII).trim();
				Handler h = handlers.get(tr);
				if (h == null) {
					log("port " + c.port + ": no handler for TR " + tr + " (key " + key + ", " + body.length + " bytes)");
					continue;
				}
				byte[] reply = h.reply(c, body);
				market.watchNamed(c, text(body));
				if (reply == null) continue;
				market.watchNamed(c, new String(reply, MS949));
				c.send(tr, key, reply);
				log("port " + c.port + ": " + tr + " key " + key + " in " + body.length + " out " + reply.length);
			}
		} catch (IOException | RuntimeException e) {
			if (running) log("port " + c.port + ": " + e);
		} finally {
			conns.remove(c);
			close(c.socket);
		}
	}

	private void tick() {
		try {
			commands.tick();
			Set<String> watched = ConcurrentHashMap.newKeySet();
			for (Conn c : conns) watched.addAll(c.watched);
			Map<String, byte[]> bodies = new HashMap<>();
			for (String code : watched) {
				byte[] b = market.move(code);
				if (b != null) bodies.put(code, b);
			}
			for (Conn c : conns) {
				for (String code : c.watched) {
					byte[] b = bodies.get(code);
					if (b == null) continue;
					try {
						c.send("RTS", PUSH_KEY, b);
					} catch (IOException e) {
						close(c.socket);
					}
				}
			}
		} catch (RuntimeException e) {
			log("quotes: " + e);
		}
	}

	/** One client connection, with the codes it has asked about. */
	public static class Conn {
		public final Socket socket;
		public final int port;
		public final Set<String> watched = ConcurrentHashMap.newKeySet();
		/** Device key given by VSLOGON on this connection. */
		public volatile String deviceKey = "";
		/** The operator message (WMSG) this connection was last given. */
		volatile String message = "";
		private final DataOutputStream out;

		Conn(Socket socket, int port) throws IOException {
			this.socket = socket;
			this.port = port;
			this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		}

		public synchronized void send(String tr, int key, byte[] body) throws IOException {
			out.writeInt(12 + body.length);
			out.write(String.format("%-8s", tr).getBytes(StandardCharsets.US_ASCII), 0, 8);
			out.writeInt(key);
			out.write(body);
			out.flush();
		}
	}

	// ---- helpers for handlers ----

	/**
	 * A request body as the app wrote it: String.getBytes() of the platform (UTF-8); bytes that are
	 * not UTF-8 are read as MS949.
	 */
	public static String text(byte[] body) {
		try {
			return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(body)).toString();
		} catch (CharacterCodingException e) {
			return new String(body, MS949);
		}
	}

	/** Characters [from, from+width) of a request, trimmed; "" past its end. */
	public static String field(String req, int from, int width) {
		if (from >= req.length()) return "";
		return req.substring(from, Math.min(req.length(), from + width)).trim();
	}

	/** s as exactly width MS949 bytes: space-padded on the right, cut without splitting a character. */
	public static byte[] fix(String s, int width) {
		byte[] out = new byte[width];
		java.util.Arrays.fill(out, (byte) ' ');
		int n = 0;
		for (int k = 0; k < s.length(); k++) {
			byte[] ch = s.substring(k, k + 1).getBytes(MS949);
			if (n + ch.length > width) break;
			System.arraycopy(ch, 0, out, n, ch.length);
			n += ch.length;
		}
		return out;
	}

	/** Joins fixed fields: fields(v1, w1, v2, w2, ...). */
	public static byte[] fields(Object... valuesAndWidths) {
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		for (int k = 0; k < valuesAndWidths.length; k += 2) {
			b.writeBytes(fix(String.valueOf(valuesAndWidths[k]), (Integer) valuesAndWidths[k + 1]));
		}
		return b.toByteArray();
	}

	/** Rows of a tab-separated data file (UTF-8); blank lines and lines starting with # are skipped. */
	public List<String[]> rows(String name) throws IOException {
		List<String[]> out = new ArrayList<>();
		for (String line : Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			out.add(line.split("\t", -1));
		}
		return out;
	}

	/** key=value lines of a data file (UTF-8), # comments skipped. */
	public Map<String, String> props(String name) throws IOException {
		Map<String, String> out = new LinkedHashMap<>();
		for (String line : Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
			int eq = line.indexOf('=');
			if (line.startsWith("#") || eq < 0) continue;
			out.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
		}
		return out;
	}

	static void log(String s) {
		System.out.println("[stub] " + s);
	}

	private static void close(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}
}
