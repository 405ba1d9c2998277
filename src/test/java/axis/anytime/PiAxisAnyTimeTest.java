package axis.anytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import app.settings.GridDataManager;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServers;

/**
 * An "L" request sent through the AnyTime client reaches the stand-in server as a PIXOVPSH frame
 * and its reply comes back as what 4 with JSON that GridDataManager parses; a request no server
 * answers comes back as what 9.
 */
@RunWith(RobolectricTestRunner.class)
public class PiAxisAnyTimeTest {
	static class Listener extends BroadcastReceiver implements piAxisAnyTime.OnAnyTimeEventListener {
		final List<Message> replies = new ArrayList<>();

		public void onReceive(Context context, Intent intent) {
		}

		public void onAnyTime(Message msg) {
			replies.add(Message.obtain(msg));
		}
	}

	@Test
	public void listRequestComesBackAsGridData() throws Exception {
		int port = freePort();
		StubServers server = StubServers.start(new File("stubs/data"), 60000, port);
		Listener listener = new Listener();
		piAxisAnyTime client = new piAxisAnyTime(listener, null, "", "kr.co.cyvero.victorystock", "");
		try {
			send(client, 2, new JSONObject().put("ip", "127.0.0.1").put("port", port)
					.put("registrationInGubn", "R").put("uniqueUserID", "dev-1").put("receive", "Y"));
			awaitReplies(listener, 1);
			assertEquals(2, listener.replies.get(0).what);

			send(client, 4, new JSONObject().put("registrationInGubn", "L").put("userID", "u")
					.put("uniqueUserID", "dev-1").put("continueKey", ""));
			awaitReplies(listener, 2);
			Message reply = listener.replies.get(1);
			assertEquals(4, reply.what);

			GridDataManager grid = new GridDataManager();
			grid.parseResponse((String) reply.obj);
			assertEquals(10, grid.getItemCount());
			assertEquals("Y", grid.getGridNext());
			assertEquals("10", grid.getContinueKey());
			assertEquals("삼성전자", findByKey(grid, "A0001"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void requestToNoServerComesBackAsError() throws Exception {
		Listener listener = new Listener();
		piAxisAnyTime client = new piAxisAnyTime(listener, null, "", "kr.co.cyvero.victorystock", "");
		send(client, 2, new JSONObject().put("ip", "127.0.0.1").put("port", freePort()).put("registrationInGubn", "R"));
		awaitReplies(listener, 1);
		assertEquals(9, listener.replies.get(0).what);
	}

	private static int freePort() throws Exception {
		try (ServerSocket free = new ServerSocket(0)) {
			return free.getLocalPort();
		}
	}

	private static String findByKey(GridDataManager grid, String key) {
		for (int i = 0; i < grid.getItemCount(); i++)
			if (grid.getItem(i).getSearchKey().equals(key))
				return grid.getItem(i).getSourceName();
		return null;
	}

	private static void send(piAxisAnyTime client, int what, JSONObject json) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = json.toString();
		client.onAnyTimeSend(msg);
	}

	private static void awaitReplies(Listener listener, int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (listener.replies.size() < count && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("no reply " + count, listener.replies.size() >= count);
	}
}
