package axis.anytime.service.socket;

import android.os.Handler;
import android.os.Looper;

import axis.anytime.socket.DataHeader;
import axis.core.net.AxisNetwork;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the AnyTime server, used the way an AsyncTask is: execute(DataHeader...) connects to
 * the host set by setServerIp on a background thread and, for each DataHeader, sends its byteData
 * as one frame and reads the reply frame, which reaches onReceiveTR on the main thread. A frame is
 * a 4-byte big-endian length of what follows, the 8-byte TR code (ASCII, space-padded), a 4-byte
 * big-endian key, then the body; the reply carries the request's TR code and key. A connect or
 * I/O failure reaches onReceiveTR as a DataHeader with bError set.
 */
public class AxisAnyTimeServiceMgr {
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final int key;
	private final byte[] trCode;
	private String serverIp = null;
	private int serverPort = 0;
	private volatile boolean cancelled = false;
	private volatile boolean finished = false;

	public volatile AxisSocket m_pSocket = null;

	/** The connection of one execute; close() never throws. */
	public static class AxisSocket {
		private final Socket socket = new Socket();

		public void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	public AxisAnyTimeServiceMgr(int key, String trCode) {
		this.key = key;
		this.trCode = AxisNetwork.trCode(trCode);
	}

	public void setServerIp(String ip, int port) {
		serverIp = ip;
		serverPort = port;
	}

	public void execute(final DataHeader... headers) {
		executor.execute(new Runnable() {
			public void run() {
				exchange(headers);
			}
		});
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		boolean wasRunning = !finished && !cancelled;
		cancelled = true;
		if (mayInterruptIfRunning && m_pSocket != null)
			m_pSocket.close();
		return wasRunning;
	}

	/** Called on the main thread with each reply, or with bError set when none could be had. */
	public void onReceiveTR(DataHeader pElem) {
	}

	private void exchange(DataHeader[] headers) {
		AxisSocket pSocket = new AxisSocket();
		m_pSocket = pSocket;
		try {
			pSocket.socket.connect(new InetSocketAddress(serverIp, serverPort), CONNECT_TIMEOUT);
			pSocket.socket.setSoTimeout(READ_TIMEOUT);
			DataOutputStream out = new DataOutputStream(pSocket.socket.getOutputStream());
			DataInputStream in = new DataInputStream(new BufferedInputStream(pSocket.socket.getInputStream()));
			for (DataHeader header : headers) {
				if (cancelled)
					break;
				AxisNetwork.writeFrame(out, trCode, key, header.byteData);

				DataHeader reply = new DataHeader();
				reply.byteCtrl = header.byteCtrl;
				reply.byteData = readReply(in);
				post(reply);
			}
		} catch (IOException | RuntimeException e) {
			DataHeader failed = new DataHeader();
			failed.bError = true;
			post(failed);
		} finally {
			finished = true;
			pSocket.close();
		}
	}

	/** The body of the next frame with this TR code and key; other frames (realtime pushes) are skipped. */
	private byte[] readReply(DataInputStream in) throws IOException {
		byte[] code = new byte[8];
		int[] replyKey = new int[1];
		while (true) {
			byte[] body = AxisNetwork.readFrame(in, code, replyKey);
			if (replyKey[0] == key && Arrays.equals(code, trCode))
				return body;
		}
	}

	private void post(final DataHeader reply) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (!cancelled)
					onReceiveTR(reply);
			}
		});
	}
}
