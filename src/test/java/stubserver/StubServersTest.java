package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class StubServersTest {
	private static StubServers servers;

	@BeforeClass
	public static void start() throws Exception {
		servers = StubServers.start(new File("stubs/data"), 200, StubServers.PORTS);
	}

	@AfterClass
	public static void stop() {
		servers.stop();
	}

	private static void send(DataOutputStream out, String tr, int key, String body) throws Exception {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		out.writeInt(12 + b.length);
		out.write(String.format("%-8s", tr).getBytes(StandardCharsets.US_ASCII));
		out.writeInt(key);
		out.write(b);
		out.flush();
	}

	/** Reads one frame: [0] TR code, [1] key, [2] body (MS949 text), [3] body length. */
	private static Object[] read(DataInputStream in) throws Exception {
		int len = in.readInt();
		byte[] code = new byte[8];
		in.readFully(code);
		int key = in.readInt();
		byte[] body = new byte[len - 12];
		in.readFully(body);
		return new Object[] {new String(code, StandardCharsets.US_ASCII).trim(), key, new String(body, StubServers.MS949), body.length};
	}

	@Test
	public void versionReplyCarriesTrKeyAnd273Bytes() throws Exception {
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), 15226)) {
			send(new DataOutputStream(s.getOutputStream()), "PIWOMVER", 7, String.format("%-3s%-16s", "vsa", "010206"));
			Object[] f = read(new DataInputStream(s.getInputStream()));
			assertEquals("PIWOMVER", f[0]);
			assertEquals(7, f[1]);
			assertEquals(273, f[3]);
			assertEquals("101.02.06", ((String) f[2]).substring(0, 9));
		}
	}

	@Test
	public void anyTimeListPagesReceivedAlarmsAsJson() throws Exception {
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), 15801)) {
			send(new DataOutputStream(s.getOutputStream()), "PIXOVPSH", 3,
					"{\"registrationInGubn\":\"L\",\"userID\":\"u\",\"uniqueUserID\":\"k\",\"continueKey\":\"10\"}");
			Object[] f = read(new DataInputStream(s.getInputStream()));
			assertEquals("PIXOVPSH", f[0]);
			assertEquals(3, f[1]);
			java.util.Map<String, Object> json = Json.parseObject((String) f[2]);
			assertEquals("L", json.get("errorGubn"));
			assertEquals(2, ((java.util.List<?>) json.get("gridData")).size());
			assertEquals("N", json.get("gridNext"));
		}
	}

	@Test
	public void codeNamedInRequestGetsRealtimePushes() throws Exception {
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), 15706)) {
			send(new DataOutputStream(s.getOutputStream()), "PIVOINFO", 1, "005930");
			DataInputStream in = new DataInputStream(s.getInputStream());
			assertEquals("PIVOINFO", read(in)[0]);
			Object[] f = read(in);
			assertEquals("RTS", f[0]);
			String body = (String) f[2];
			assertEquals("005930      ", body.substring(0, 12));
			assertTrue(body.contains("\n23\t"));
		}
	}
}
