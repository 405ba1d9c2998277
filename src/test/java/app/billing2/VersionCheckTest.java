package app.billing2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import kr.co.cyvero.victorystock.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServers;

/**
 * MainActivity starts against the stand-in servers (the `server` setting points it at this
 * machine); the 273-byte PIWOMVER reply with a newer server version brings LoginSession to the
 * optional update notice (01.02.xx: it may go on) or to the forced one (any other major/minor:
 * only the store, at the URL of the reply).
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
	private static final String URL = "market://details?id=kr.co.cyvero.victorystock.test";
	private StubServers server;
	private MainActivity activity;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void newerMinorVersionGivesTheOptionalNotice() throws Exception {
		AlertDialog notice = updateNotice("01.02.07");
		assertEquals("확인", notice.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void newerMajorVersionGivesTheForcedNotice() throws Exception {
		AlertDialog notice = updateNotice("01.03.00");
		assertEquals("", notice.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(URL, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	private AlertDialog updateNotice(String version) throws Exception {
		File data = Files.createTempDirectory("stubdata").toFile();
		for (File f : new File("stubs/data").listFiles()) Files.copy(f.toPath(), new File(data, f.getName()).toPath());
		Files.write(new File(data, "version.txt").toPath(),
				("flag=1\nversion=" + version + "\nurl=" + URL + "\ndescription=New version.\n").getBytes("UTF-8"));
		server = StubServers.start(data, 60000, StubServers.PORTS);
		Application app = RuntimeEnvironment.getApplication();
		Files.write(new File(app.getExternalFilesDir(null), "server").toPath(), "127.0.0.1\n".getBytes("UTF-8"));
		shadowOf(app).grantPermissions("android.permission.GET_ACCOUNTS", "android.permission.READ_PHONE_STATE",
				"android.permission.READ_PHONE_NUMBERS", "android.permission.READ_EXTERNAL_STORAGE",
				"android.permission.WRITE_EXTERNAL_STORAGE");

		activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		long end = System.currentTimeMillis() + 10000;
		while (!isUpdateNotice(ShadowAlertDialog.getLatestAlertDialog()) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(notice);
		assertTrue(isUpdateNotice(notice));
		return notice;
	}

	private static boolean isUpdateNotice(AlertDialog dialog) {
		return dialog != null && "업데이트 버전이있습니다.".equals(shadowOf(dialog).getMessage().toString());
	}
}
