package axis.core.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import axis.common.AxisPush;
import axis.core.define.AxisWizard;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The wizard's network side: a socket per server group, each read on its own thread, speaking the
 * frames stubs/server/README.md writes down (4-byte big-endian length of what follows, 8-byte TR
 * code space-padded, 4-byte big-endian key, body; a reply carries the request's TR code and key).
 * navigateAxis kind 1: 1 connects the AXIS login group (data host, a port), 6 the asset login
 * group, 4 / 7 close them, 9 names the TR that 2 sends (data the bytes, a their length).
 * sendPacket and the forms' TRs go on the AXIS group. Everything reaches the main thread:
 * a form's TR reply goes to AxisWizard.receiveTR; a sendPacket reply to OnWizard what 16 with
 * arg2 = its reply type (arg2 0 for the TR sent by 2), obj the bytes, arg1 their length; the AXIS
 * group's connect is OnWizard what 4, the asset group's what 3; a failed connect is what 2 and a
 * failed send or a lost connection what 22. RTS frames become AxisPush objects for receivePush.
 * A server command frame (TR SVRCMD, key 0, MS949 text "WOUT\ttext" or "WMSG\ttext\tkey\ttime")
 * reaches OnWizard what 18 with obj the text.
 */
public class AxisNetwork implements AxisWizard.Network {
	private static final String TAG = "AxisNetwork";
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int GROUP_AXIS = 1, GROUP_ASSET = 6;
	/** TR code of the frames the server sends unasked to command the app. */
	public static final String SERVER_COMMAND = "SVRCMD";

	private final AxisWizard m_wizard;
	private final Handler m_main = new Handler(Looper.getMainLooper());
	private final ConcurrentHashMap<Integer, Link> m_links = new ConcurrentHashMap<Integer, Link>();
	/** Who waits for the reply of each key sent: {view key, TR key} of a form, or {reply type}. */
	private final ConcurrentHashMap<Integer, int[]> m_waiting = new ConcurrentHashMap<Integer, int[]>();
	private int m_nextKey = 1;
	private String m_nextTr = "";

	public AxisNetwork(AxisWizard wizard) {
		m_wizard = wizard;
	}

	@Override public Object navigate(int cmd, Object data, int a, int b) {
		switch (cmd) {
		case 1:
		case 6:
			connect(cmd, (String) data, a);
			break;
		case 4:
			close(GROUP_AXIS);
			break;
		case 7:
			close(GROUP_ASSET);
			break;
		case 9:
			m_nextTr = (String) data;
			break;
		case 2:
			send(m_nextTr, new int[] {0}, (byte[]) data, a);
			break;
		default:
			Log.w(TAG, "navigateAxis(1, " + cmd + ") not handled");
			break;
		}
		return null;
	}

	@Override public void sendPacket(String tr, int replyType, byte[] data, int length, int a, int b) {
		send(tr, new int[] {replyType}, data, length);
	}

	@Override public boolean requestTR(int viewKey, String tr, int trKey, byte[] data) {
		if (m_links.get(GROUP_AXIS) == null) return false;
		send(tr, new int[] {viewKey, trKey}, data, data.length);
		return true;
	}

	private void connect(int group, String host, int port) {
		close(group);
		Link link = new Link(group, host, port);
		m_links.put(group, link);
		link.start();
	}

	private void close(int group) {
		Link link = m_links.remove(group);
		if (link != null) link.close();
	}

	private void send(String tr, int[] waiter, byte[] data, int length) {
		Link link = m_links.get(GROUP_AXIS);
		if (link == null) {
			Log.w(TAG, "not connected for " + tr);
			event(22, 0, null);
			return;
		}
		int key = m_nextKey++;
		m_waiting.put(key, waiter);
		link.send(tr, key, length >= 0 && length < data.length ? Arrays.copyOf(data, length) : data);
	}

	/** A frame that came in: a reply to whoever waits for its key, or a realtime quote. */
	private void received(String tr, int key, byte[] body) {
		if (tr.equals("RTS")) {
			final String code = new String(body, 0, Math.min(12, body.length), StandardCharsets.US_ASCII).trim();
			final AxisPush push = push(body.length > 12 ? new String(body, 12, body.length - 12, StandardCharsets.US_ASCII) : "");
			final ArrayList<AxisPush> pushes = new ArrayList<AxisPush>();
			pushes.add(push);
			m_main.post(new Runnable() {
				@Override public void run() {
					m_wizard.receivePush(code, pushes, push);
				}
			});
			return;
		}
		if (tr.equals(SERVER_COMMAND)) {
			final String command = new String(body, Charset.forName("MS949"));
			m_main.post(new Runnable() {
				@Override public void run() {
					Message msg = new Message();
					msg.what = 18;
					msg.obj = command;
					m_wizard.sendWizardEvent(msg);
				}
			});
			return;
		}
		final int[] waiter = m_waiting.remove(key);
		if (waiter == null) {
			Log.w(TAG, "reply " + tr + " key " + key + " nobody waits for");
		} else if (waiter.length == 2) {
			final byte[] data = body;
			m_main.post(new Runnable() {
				@Override public void run() {
					m_wizard.receiveTR(waiter[0], waiter[1], data);
				}
			});
		} else {
			event(16, waiter[0], body);
		}
	}

	/** "id\tvalue\n" lines: each value is found by its id. */
	static AxisPush push(String updates) {
		AxisPush push = new AxisPush(updates);
		int start = 0;
		while (start < updates.length()) {
			int end = updates.indexOf('\n', start);
			if (end < 0) end = updates.length();
			int tab = updates.indexOf('\t', start);
			if (tab > start && tab < end) {
				try {
					push.setData(Integer.parseInt(updates.substring(start, tab).trim()), tab + 1, end - tab - 1);
				} catch (NumberFormatException e) {
					Log.w(TAG, "RTS field id " + updates.substring(start, tab));
				}
			}
			start = end + 1;
		}
		return push;
	}

	private void event(final int what, final int arg2, final byte[] data) {
		m_main.post(new Runnable() {
			@Override public void run() {
				Message msg = new Message();
				msg.what = what;
				msg.arg2 = arg2;
				msg.obj = data;
				msg.arg1 = data == null ? 0 : data.length;
				m_wizard.sendWizardEvent(msg);
			}
		});
	}

	/** The 8-byte TR code of a frame: ASCII, space-padded. */
	public static byte[] trCode(String tr) {
		byte[] code = new byte[8];
		Arrays.fill(code, (byte) ' ');
		for (int i = 0; i < tr.length() && i < 8; i++) code[i] = (byte) tr.charAt(i);
		return code;
	}

	/** One frame: the length of what follows (12 + body), the TR code, the key, the body. */
	public static void writeFrame(DataOutputStream out, byte[] code, int key, byte[] body) throws IOException {
		out.writeInt(12 + body.length);
		out.write(code);
		out.writeInt(key);
		out.write(body);
		out.flush();
	}

	/** Reads one frame: its TR code into code, its key into key[0]; returns the body. */
	public static byte[] readFrame(DataInputStream in, byte[] code, int[] key) throws IOException {
		int len = in.readInt();
		if (len < 12) throw new IOException("bad frame length " + len);
		in.readFully(code);
		key[0] = in.readInt();
		byte[] body = new byte[len - 12];
		in.readFully(body);
		return body;
	}

	/** One server group's connection: connects and writes in order on one thread, reads on another. */
	private class Link {
		private final int m_group;
		private final String m_host;
		private final int m_port;
		private final Socket m_socket = new Socket();
		private final ExecutorService m_writer = Executors.newSingleThreadExecutor();
		private DataOutputStream m_out;
		private volatile boolean m_closed;

		Link(int group, String host, int port) {
			m_group = group;
			m_host = host;
			m_port = port;
		}

		void start() {
			m_writer.execute(new Runnable() {
				@Override public void run() {
					try {
						m_socket.connect(new InetSocketAddress(m_host, m_port), CONNECT_TIMEOUT);
						m_out = new DataOutputStream(new BufferedOutputStream(m_socket.getOutputStream()));
					} catch (IOException e) {
						failed(2, e);
						return;
					}
					Thread reader = new Thread(new Runnable() {
						@Override public void run() {
							read();
						}
					}, "axis-net-" + m_group);
					reader.setDaemon(true);
					reader.start();
					event(m_group == GROUP_AXIS ? 4 : 3, 0, null);
				}
			});
		}

		void send(final String tr, final int key, final byte[] body) {
			if (m_closed) {
				event(22, 0, null);
				return;
			}
			m_writer.execute(new Runnable() {
				@Override public void run() {
					if (m_out == null) return;
					try {
						writeFrame(m_out, trCode(tr), key, body);
					} catch (IOException e) {
						failed(22, e);
					}
				}
			});
		}

		private void read() {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(m_socket.getInputStream()));
				byte[] code = new byte[8];
				int[] key = new int[1];
				while (true) {
					byte[] body = readFrame(in, code, key);
					received(new String(code, StandardCharsets.US_ASCII).trim(), key[0], body);
				}
			} catch (IOException e) {
				failed(22, e);
			}
		}

		/** A failure of a connection still in use reaches OnWizard; a closed one is quiet. */
		private void failed(int what, IOException e) {
			if (m_closed) return;
			Log.w(TAG, "group " + m_group + " " + m_host + ":" + m_port + ": " + e);
			close();
			m_links.remove(m_group, this);
			event(what, 0, null);
		}

		void close() {
			m_closed = true;
			m_writer.shutdown();
			try {
				m_socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
