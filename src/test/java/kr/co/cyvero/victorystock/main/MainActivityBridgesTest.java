package kr.co.cyvero.victorystock.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Rect;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.media.playback.AppHost;
import app.media.playback.MediaController2;
import axis.core.define.AxisWizard;
import axis.core.view.axForm;
import axis.common.fmProperties;
import axis.form.objects.axButton;
import axis.form.objects.axCheck;
import axis.form.objects.axEdit;
import axis.form.objects.axLabel;

/**
 * The bridges reach the merged MainActivity under their interfaces' names: a LoginSession event
 * through ConnectionManager, a MediaController2 command through AppHost. The activity is only
 * created (its views, wizard and helpers); the permission gate stops the start before the login.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBridgesTest {
	private MainActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(MainActivity.class).create().get();
	}

	// The PIVOMPOP reply: url (120), date (8), seq (6), flag (1), text (120), space-padded.
	private static Message noticeReply() throws Exception {
		Message msg = new Message();
		msg.obj = String.format("%-120s%-8s%-6s%-1s%-120s", "file:///android_asset/notice/connect.html", "20261217", "000001", "0",
				"Server check 02:00-04:00").getBytes("MS949");
		return msg;
	}

	private axForm noticePopup() {
		AxisWizard wizard = (AxisWizard) MainActivity.getWizard(activity);
		for (int key = 1; key < 100; key++) {
			axForm form = wizard.getForm(key);
			if (form != null && "TM150001".equals(form.getMap())) return form;
		}
		return null;
	}

	@Test
	public void connectNoticeOpensTheNoticePopupUntilNotToday() throws Exception {
		// Step 0 takes the notice reply (type 4) and sends event 20 to its controller.
		MainActivity.getConnectionManager().getLoginSession().onReceive(50, 4, noticeReply());

		axForm popup = noticePopup();
		assertNotNull(popup);
		assertEquals("Server check 02:00-04:00", ((TextView) ((axLabel) popup.getObject("lbNotice")).getView()).getText().toString());

		((axCheck) popup.getObject("ckNoToday")).getView().performClick();
		((axButton) popup.getObject("btClose")).getView().performClick();
		assertNull(noticePopup());

		// The same notice again, after "not today": no popup.
		MainActivity.getConnectionManager().getLoginSession().onReceive(50, 4, noticeReply());
		assertNull(noticePopup());
	}

	@Test
	public void voiceSearchCommandAsksForTheMicrophoneThenListens() {
		// As initFromIntent wires them.
		AppHost host = new AppHost(activity);
		new MediaController2(activity, host);
		axEdit edit = new axEdit(activity, new fmProperties.foLayoutProperties(), new Rect(0, 0, 100, 40));
		ShadowActivity shadow = shadowOf(activity);

		host.getController().handleCommand(19, edit);
		assertEquals(Manifest.permission.RECORD_AUDIO, shadow.getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(1002, shadow.getLastRequestedPermission().requestCode);
		shadow.getNextStartedActivityForResult();  // the permission dialog

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		host.getController().handleCommand(19, edit);
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.getAction());
		assertEquals(1, started.requestCode);
	}
}
