package stubserver;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Stand-in server part: the commands the server sends unasked (TR SVRCMD, key 0, MS949 text of
 * tab-separated fields). WOUT when the same device logs on from another connection (the older
 * session is pushed out); WMSG with the operator message of stubs/data/message.txt to every
 * logged-on connection that has not had it, so at logon and whenever the file changes.
 */
class ServerCommands {
	static final String TR = "SVRCMD";
	static final String PUSHED_OUT = "다른 곳에서 같은 기기로 접속하여 연결을 종료합니다.";

	private final StubServers server;
	private long readAt = -1;
	/** The operator message: "text\tkey\ttime", or "" for none. */
	private volatile String message = "";

	ServerCommands(StubServers server) {
		this.server = server;
	}

	/** Before conn logs on as deviceKey: every other connection of that device gets WOUT and stops being its session. */
	void pushOut(StubServers.Conn conn, String deviceKey) {
		if (deviceKey.isEmpty()) return;
		for (StubServers.Conn c : server.conns) {
			if (c == conn || !deviceKey.equals(c.deviceKey)) continue;
			c.deviceKey = "";
			send(c, "WOUT\t" + PUSHED_OUT);
		}
	}

	/** On the quote timer: re-reads message.txt when it changed, and hands the message to logged-on connections without it. */
	void tick() {
		File f = new File(server.dataDir, "message.txt");
		long at = f.exists() ? f.lastModified() : 0;
		if (at != readAt) {
			readAt = at;
			message = "";
			if (at > 0) {
				try {
					Map<String, String> m = server.props("message.txt");
					String text = m.getOrDefault("text", "");
					if (!text.isEmpty()) message = text + "\t" + m.getOrDefault("key", "") + "\t" + new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(at));
				} catch (IOException e) {
					StubServers.log("message.txt: " + e);
				}
			}
		}
		String msg = message;
		for (StubServers.Conn c : server.conns) {
			if (c.deviceKey.isEmpty() || msg.equals(c.message)) continue;
			c.message = msg;
			if (!msg.isEmpty()) send(c, "WMSG\t" + msg);
		}
	}

	private static void send(StubServers.Conn c, String command) {
		try {
			c.send(TR, StubServers.PUSH_KEY, command.getBytes(StubServers.MS949));
			StubServers.log("port " + c.port + ": " + TR + " " + command.substring(0, 4));
		} catch (IOException e) {
			StubServers.log("port " + c.port + ": " + TR + ": " + e);
		}
	}
}
