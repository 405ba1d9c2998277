package axis.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import app.bridge.DeviceIdStore;
import app.settings.ServerConfig;
import axis.common.AxisEvents;
import axis.common.AxisPush;
import axis.core.define.AxisWizard;
import axis.core.define.piAxisWizard;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServers;

/**
 * The wizard's network against the stand-in trading server: a form's TR (OnMessage 134) comes back
 * to its controller's onRecv(1) with its key, and RTS frames reach it as AxisPush fields only while
 * realtime is on. The host comes from the `server` setting.
 */
@RunWith(RobolectricTestRunner.class)
public class AxisNetworkTest {
	private StubServers server;
	private AxisWizard wizard;
	private NetTestController controller;
	private final List<Integer> events = new ArrayList<Integer>();

	@Before
	public void setUp() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		server = StubServers.start(new File("stubs/data"), 100, port);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File files = new File(DeviceIdStore.getExternalFilesPath(activity));
		Files.write(new File(files, "server").toPath(), "127.0.0.1\n".getBytes("UTF-8"));
		File form = new File(Environment.getExternalStorageDirectory(), DeviceIdStore.getRelativeFilesPath(activity) + "/form/TMNET01.lua");
		form.getParentFile().mkdirs();
		Files.write(form.toPath(), "form = { controller = 'axis.core.net.NetTestController', objects = { } }\n".getBytes("UTF-8"));
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		wizard = new AxisWizard();
		wizard.createWizard(root, new Rect(0, 0, 540, 923));
		wizard.setOnWizardEventListener(new piAxisWizard.OnWizardEventListener() {
			@Override public void OnWizard(Message msg) {
				events.add(msg.what);
			}
		});
		int key = wizard.createView(new Rect(0, 0, 540, 923));
		assertTrue(wizard.attachForm(key, "TMNET01", 1));
		controller = NetTestController.last;

		ServerConfig.readHostSetting(files);
		String host = new ServerConfig(false).hostBackup;
		assertEquals("127.0.0.1", host);
		wizard.navigateAxis(1, 1, host, port, 0);
		await(new Check() { public boolean done() { return events.contains(4); } });
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void formTrComesBackToTheControllerWithItsKey() throws Exception {
		invokeTR(7, "PIVOINFO", " ");

		Message reply = awaitReceived(1);
		assertEquals(7, reply.arg2);
		assertTrue(new String((byte[]) reply.obj, "MS949").startsWith("무료"));
	}

	@Test
	public void quotesArriveAsAxisPushOnlyWhileRealtimeIsOn() throws Exception {
		invokeTR(8, "PIVOINFO", "005930");
		awaitReceived(1);
		Thread.sleep(400);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, controller.received.size());

		wizard.navigateAxis(2, 11, null, 0, 1);
		Message quote = awaitReceived(2);
		Object[] args = ((AxisEvents.evArgs) quote.obj).m_obj;
		assertEquals("005930", args[0]);
		AxisPush push = (AxisPush) args[2];
		assertTrue(push.getData(23).matches("[+-]?\\d+"));
		assertTrue(push.getData(33).matches("[+-]?\\d+\\.\\d\\d"));
		assertEquals(6, push.getData(34).length());
		assertEquals(push, ((ArrayList<?>) args[1]).get(0));
	}

	private void invokeTR(int trKey, String tr, String body) {
		Message msg = new Message();
		msg.what = AxisEvents.evInvokeTR;
		AxisEvents.evArgs args = new AxisEvents.evArgs();
		args.m_obj = new Object[] {null, trKey, tr, body.getBytes(), body.length(), 0};
		args.m_countObj = 6;
		msg.obj = args;
		controller.iface.m_FormInterface.OnMessage(msg);
	}

	private Message awaitReceived(final int what) throws Exception {
		await(new Check() {
			public boolean done() {
				for (Message m : controller.received) if (m.what == what) return true;
				return false;
			}
		});
		for (Message m : controller.received) if (m.what == what) return m;
		return null;
	}

	interface Check {
		boolean done();
	}

	private static void await(Check check) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!check.done() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", check.done());
	}
}
