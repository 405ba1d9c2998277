package kr.co.cyvero.victorystock.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.bridge.DeviceIdStore;
import axis.core.net.AxisNetwork;
import stubserver.Phone;

/** J5: the server's commands during a session (WMSG, WOUT) and the reconnect dialog, on the phone of stubs/start. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerMessagesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File data;
	private Phone phone;

	@Before
	public void start() throws Exception {
		data = tmp.newFolder("data");
		for (File f : new File("stubs/data").listFiles()) Files.copy(f.toPath(), new File(data, f.getName()).toPath());
		phone = Phone.start(data, new PrintStream(new ByteArrayOutputStream()));
		phone.say("tap btOk", "wait 2500", "type etPhone 01012345678", "tap ckUse", "tap ckPrivacy", "tap ckPhoneNum", "tap btOk", "wait 1500",
				"tap 시작하기", "wait 3000");
		// login done: the progress overlay gone and what login put over home closed
		for (int i = 0; i < 30; i++) {
			String s = phone.say("screen");
			if (s.contains("ProgressDialog")) phone.say("wait 500");
			else if (s.contains("form TM150001") || s.contains("form TM190")) phone.say("tap btClose");
			else break;
		}
	}

	@After
	public void stop() {
		phone.stop();
	}


	@Test
	public void operatorMessageShowsItsPopup() throws Exception {
		Files.write(new File(data, "message.txt").toPath(), "key=M1\ntext=오늘 장 마감이 30분 늦어집니다.\n".getBytes(StandardCharsets.UTF_8));
		String shown = phone.say("wait 2500", "screen");
		assertTrue(shown.contains("form TM170004") && shown.contains("오늘 장 마감이 30분 늦어집니다."));
		assertFalse(phone.say("tap 확인", "screen").contains("TM170004"));
	}

	@Test
	public void logonElsewherePushesThisSessionOut() throws Exception {
		String key = DeviceIdStore.getDeviceKey(RuntimeEnvironment.getApplication());
		try (Socket other = new Socket("127.0.0.1", 15226)) {
			AxisNetwork.writeFrame(new DataOutputStream(other.getOutputStream()), AxisNetwork.trCode("VSLOGON"), 1,
					String.format("%-486s", key).getBytes(StandardCharsets.UTF_8));
			AxisNetwork.readFrame(new DataInputStream(other.getInputStream()), new byte[8], new int[1]);
			String shown = phone.say("wait 500", "screen");
			assertTrue(shown.contains("다른 곳에서 같은 기기로 접속하여 연결을 종료합니다."));
			assertTrue(phone.say("back", "tap 확인").contains("activity finished"));
		}
	}

	@Test
	public void lostServerBringsTheReconnectDialog() throws Exception {
		assertTrue(phone.say("network off", "wait 8000", "screen").contains("통신상태가 원활하지 않습니다."));
		String back = phone.say("network on", "tap 재접속", "wait 3000", "screen");
		assertTrue(back.contains("form TM020000"));
		assertFalse(back.contains("통신상태"));
	}
}
