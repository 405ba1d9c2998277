// The phone for the host driver and the tests (test scope): the stand-in servers on loopback, the
// phone's storage and the host setting pointed at them (the `server` file in the app's external
// files folder), MainActivity launched as the launcher does; then commands, as a user and the
// phone would do them (see AppDriver). Runs inside a Robolectric test runner.
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import axis.anytime.push.AxisFirebaseMessagingService;
import axis.core.define.AxisWizard;
import axis.core.view.axForm;
import axis.form.define.AxisForm;
import kr.co.cyvero.victorystock.main.MainActivity;

/** The phone: start(dataDir, out), then command(line) or say(line), stop(). */
public class Phone {
	private PrintStream out;
	private StubServers servers;
	private Application app;
	private ActivityController<MainActivity> controller;
	private ShadowActivity.PermissionsRequest answered;
	private int broadcasts, toasts;
	private boolean finished;

	/** Starts the servers on dataDir, launches the app and lets it run for 300 ms; reports to out. */
	public static Phone start(File dataDir, PrintStream out) throws Exception {
		Phone phone = new Phone();
		phone.out = out;
		phone.servers = StubServers.start(dataDir);
		phone.app = RuntimeEnvironment.getApplication();
		phone.pointHostsHere();
		// The phone's notification sounds.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		// The phone's media player: every stream the app opens plays (an hour long).
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3600000, 0));
		phone.start(phone.launcher());
		phone.settle(300);
		return phone;
	}

	public void stop() {
		servers.stop();
	}

	/** One command; what the phone shows and does in answer goes to out. */
	public void command(String line) throws InterruptedException {
		try {
			run(line.trim());
		} catch (Exception e) {
			out.println("error: " + e);
		}
		settle(0);
	}

	/** Commands in turn; gives back what they printed. */
	public String say(String... lines) throws Exception {
		PrintStream was = out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		out = new PrintStream(text, true, "UTF-8");
		try {
			for (String line : lines) command(line);
		} finally {
			out = was;
		}
		return text.toString("UTF-8");
	}

	/** The launcher icon's intent. */
	private Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, MainActivity.class.getName());
	}

	/** MainActivity started with intent, as the phone starts it. */
	private void start(Intent intent) {
		answered = null;
		finished = false;
		controller = Robolectric.buildActivity(MainActivity.class, intent);
		controller.setup();
	}

	/** An intent for MainActivity (singleTask): to the running one, else it starts it. */
	private void deliver(Intent intent) {
		MainActivity activity = controller.get();
		if (activity.isFinishing() || activity.isDestroyed()) {
			controller.pause().stop().destroy();
			start(intent);
		} else {
			controller.newIntent(intent);
		}
	}

	/** The phone's storage (the app's files folder under the storage root, as on a device) and the
	 * host setting: loopback for every server the app dials. */
	private void pointHostsHere() throws Exception {
		File dir = app.getExternalFilesDir(null);
		ShadowEnvironment.setExternalStorageDirectory(dir.getParentFile().getParentFile().getParentFile().toPath());
		dir.mkdirs();
		FileOutputStream f = new FileOutputStream(new File(dir, "server"));
		f.write("127.0.0.1".getBytes("UTF-8"));
		f.close();
	}

	private void run(String line) throws Exception {
		String[] w = line.split(" ", 2);
		String arg = w.length > 1 ? w[1].trim() : "";
		MainActivity activity = controller.get();
		switch (w[0]) {
		case "tap":
			if (!tap(arg)) out.println("no such object: " + arg);
			break;
		case "type": {
			String[] a = arg.split(" ", 2);
			View v = objectView(a[0]);
			if (v instanceof EditText) ((EditText) v).setText(a.length > 1 ? a[1] : "");
			else out.println("no such edit: " + a[0]);
			break;
		}
		case "launch":
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				out.println("already running");
				break;
			}
			controller.pause().stop().destroy();
			start(launcher());
			break;
		case "back": {
			List<Dialog> dialogs = shownDialogs();
			if (dialogs.isEmpty()) activity.onBackPressed();
			else dialogs.get(dialogs.size() - 1).onBackPressed();
			break;
		}
		case "menu":
			activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
			break;
		case "wait":
			settle(Long.parseLong(arg));
			break;
		case "screen":
			screen();
			break;
		case "shot": {
			View root = activity.getWindow().getDecorView();
			Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bmp));
			for (Dialog d : shownDialogs()) d.getWindow().getDecorView().draw(new Canvas(bmp));
			FileOutputStream f = new FileOutputStream(arg);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, f);
			f.close();
			out.println("wrote " + arg);
			break;
		}
		case "push": {
			JSONObject json = new JSONObject(arg);
			Intent intent = new Intent(AxisFirebaseMessagingService.ACTION_MESSAGING_EVENT).setClassName(app, AxisFirebaseMessagingService.class.getName());
			for (Iterator<String> k = json.keys(); k.hasNext(); ) {
				String key = k.next();
				intent.putExtra(key, json.get(key).toString());
			}
			Robolectric.buildService(AxisFirebaseMessagingService.class, intent).create().startCommand(0, 1);
			break;
		}
		case "tapnotification": {
			// The newest notification the app posted: its title and text, then the tap (its content intent).
			android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			List<android.app.Notification> posted = shadowOf(nm).getAllNotifications();
			if (posted.isEmpty()) {
				out.println("no notification");
				break;
			}
			android.app.Notification n = posted.get(posted.size() - 1);
			out.println("notification: " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) + " (channel " + n.getChannelId() + ")");
			n.contentIntent.send();
			break;
		}
		case "open":
			deliver(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).setClassName(app, MainActivity.class.getName()));
			break;
		case "speak":
			speak(arg);
			break;
		case "scroll":
			// The user swipes every list on the screen to its last row and lets go.
			for (View v : shownViews(activity.getWindow().getDecorView(), new ArrayList<View>())) {
				if (!(v instanceof AbsListView) || ((AbsListView) v).getCount() == 0) continue;
				AbsListView list = (AbsListView) v;
				list.setSelection(list.getCount() - 1);
				settle(300);
				java.lang.reflect.Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
				f.setAccessible(true);
				AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) f.get(list);
				if (listener != null) listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
				out.println("scrolled a list of " + list.getCount() + " rows to its end");
			}
			break;
		case "network":
			servers.setReachable(!arg.equals("off"));
			out.println("network " + (arg.equals("off") ? "off: the servers cannot be reached" : "on"));
			break;
		default:
			out.println("commands: tap <name|text>, type <name> <text>, back, menu, wait <ms>, screen, shot <file.png>, push <json>, tapnotification, speak <phrase>, scroll, open <uri>, network off|on, launch, quit");
		}
	}

	/** The speech recognizer the app opened answers with the phrase (its activity result). */
	private void speak(String phrase) {
		ShadowActivity.IntentForResult asked = null;
		for (ShadowActivity.IntentForResult r; (r = shadowOf(controller.get()).getNextStartedActivityForResult()) != null; ) {
			if (android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(r.intent.getAction())) asked = r;
		}
		if (asked == null) {
			out.println("no speech recognizer open");
			return;
		}
		ArrayList<String> heard = new ArrayList<String>();
		heard.add(phrase);
		controller.get().onActivityResult(asked.requestCode, Activity.RESULT_OK, new Intent().putStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS, heard));
		out.println("recognizer heard: " + phrase);
	}

	/** Lets the main looper and the background threads run for ms, then reports what the host saw. */
	private void settle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			answerPermissions();
			if (System.currentTimeMillis() < end) Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
		rotate();
		report();
	}

	/** The orientation the app asked for (setRequestedOrientation): the phone turns and hands the
	 * activity the new configuration, as the manifest's configChanges asks. */
	private void rotate() {
		MainActivity activity = controller.get();
		int asked = activity.getRequestedOrientation(), now = activity.getResources().getConfiguration().orientation;
		int want = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? Configuration.ORIENTATION_LANDSCAPE
				: asked == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? Configuration.ORIENTATION_PORTRAIT : now;
		if (want == now || activity.isFinishing() || activity.isDestroyed()) return;
		RuntimeEnvironment.setQualifiers(want == Configuration.ORIENTATION_LANDSCAPE ? "+land" : "+port");
		controller.configurationChange(new Configuration(app.getResources().getConfiguration()));
		shadowOf(Looper.getMainLooper()).idle();
		out.println("turned " + (want == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait"));
	}

	/** The permission dialog: the user allows everything asked. */
	private void answerPermissions() {
		ShadowActivity.PermissionsRequest req = shadowOf(controller.get()).getLastRequestedPermission();
		if (req == null || req == answered) return;
		answered = req;
		shadowOf(app).grantPermissions(req.requestedPermissions);
		int[] results = new int[req.requestedPermissions.length];
		for (int i = 0; i < results.length; i++) results[i] = PackageManager.PERMISSION_GRANTED;
		out.println("permission dialog: allowed " + String.join(", ", req.requestedPermissions));
		controller.get().onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
	}

	private void report() {
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
			if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) continue;
			out.println("started activity: " + describe(i));
			if (i.getComponent() != null && MainActivity.class.getName().equals(i.getComponent().getClassName())) deliver(i);
		}
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) out.println("started service: " + describe(i));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (; broadcasts < sent.size(); broadcasts++) out.println("broadcast: " + describe(sent.get(broadcasts)));
		List<Toast> shown = shadowOf(app).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			View v = shown.get(toasts).getView();
			out.println("toast: " + (v instanceof TextView ? ((TextView) v).getText() : ShadowToast.getTextOfLatestToast()));
		}
		if (controller.get().isFinishing() != finished) {
			finished = !finished;
			if (finished) out.println("activity finished (launch starts it again)");
		}
	}

	private static String describe(Intent i) {
		StringBuilder s = new StringBuilder(i.toString());
		if (i.getData() != null) s.append(" data=").append(i.getDataString());
		if (i.getExtras() != null) for (String k : i.getExtras().keySet()) s.append(' ').append(k).append('=').append(i.getExtras().get(k));
		return s.toString();
	}

	private AxisWizard wizard() {
		return (AxisWizard) MainActivity.getWizard(controller.get());
	}

	/** The dialogs showing over the running activity (a destroyed one's windows are gone). */
	private static List<View> shownViews(View v, List<View> out) {
		if (!v.isShown()) return out;
		out.add(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shownViews(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	private List<Dialog> shownDialogs() {
		List<Dialog> list = new ArrayList<Dialog>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			Context c = d.getContext();
			while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
			if (c instanceof Activity && ((Activity) c).isDestroyed()) continue;
			if (d.isShowing() && !list.contains(d)) list.add(d);
		}
		return list;
	}

	/** The open forms (popups last), each visible object with its text, then any dialog. */
	private void screen() {
		AxisWizard wizard = wizard();
		if (wizard != null) {
			for (axForm form : wizard.getForms().values()) {
				if (form.lu_getParent() == null && form.getMap() != null && form.getView().isShown()) printForm(form, "");
			}
		}
		for (Dialog d : shownDialogs()) {
			out.println("dialog " + d.getClass().getName() + ":");
			printTexts(d.getWindow().getDecorView(), "  ");
		}
	}

	private void printForm(axForm form, String indent) {
		out.println(indent + "form " + form.getMap());
		for (Map.Entry<String, Object> e : form.getObjects().entrySet()) {
			Object obj = e.getValue();
			if (obj instanceof axForm) {
				if (((axForm) obj).getView().isShown()) printForm((axForm) obj, indent + "  ");
				continue;
			}
			View v = ((AxisForm) obj).getView();
			if (v == null || !v.isShown()) continue;
			String text = v instanceof TextView ? ((TextView) v).getText().toString() : ((AxisForm) obj).getData();
			String state = v instanceof CheckBox ? (((CheckBox) v).isChecked() ? " [x]" : " [ ]") : "";
			out.println(indent + "  " + e.getKey() + " " + obj.getClass().getSimpleName() + state + (text != null && !text.isEmpty() ? " \"" + text + "\"" : ""));
		}
	}

	private void printTexts(View v, String indent) {
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.println(indent + v.getClass().getSimpleName() + " \"" + ((TextView) v).getText() + "\"");
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i), indent);
	}

	/** A visible form object by name, topmost form first. */
	private View objectView(String name) {
		AxisWizard wizard = wizard();
		if (wizard == null) return null;
		List<axForm> forms = new ArrayList<axForm>(wizard.getForms().values());
		for (int i = forms.size() - 1; i >= 0; i--) {
			if (!forms.get(i).getView().isShown()) continue;
			Object obj = forms.get(i).getObjects().get(name);
			if (obj instanceof AxisForm && ((AxisForm) obj).getView() != null && ((AxisForm) obj).getView().isShown()) return ((AxisForm) obj).getView();
		}
		return null;
	}

	/** Taps a form object by name, else a finger on the middle of the topmost visible view showing
	 * the text. A shown dialog takes every touch, as on a phone. */
	private boolean tap(String target) {
		List<Dialog> dialogs = shownDialogs();
		if (!dialogs.isEmpty()) {
			View root = dialogs.get(dialogs.size() - 1).getWindow().getDecorView();
			if (touch(root, find(root, target))) return true;
			out.println("a dialog covers the screen: " + dialogs.get(dialogs.size() - 1).getClass().getName());
			return true;
		}
		if (click(objectView(target))) return true;
		View root = controller.get().getWindow().getDecorView();
		return touch(root, find(root, target));
	}

	/** A finger on the middle of the text's view: what lies there gets the touch. */
	private static boolean touch(View root, View text) {
		if (text == null) return false;
		int[] at = new int[2];
		text.getLocationInWindow(at);
		return press(root, at[0] + text.getWidth() / 2, at[1] + text.getHeight() / 2);
	}

	/** Presses what a touch at window point (x, y) reaches, as a phone dispatches it: the topmost
	 * clickable, enabled view there; in a list, the row when nothing clickable in it lies there. */
	private static boolean press(View v, int x, int y) {
		if (!under(v, x, y)) return false;
		if (v instanceof ViewGroup) {
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				View child = ((ViewGroup) v).getChildAt(i);
				if (press(child, x, y)) return true;
				if (v instanceof AdapterView && under(child, x, y)) return itemClick((AdapterView<?>) v, child);
			}
		}
		if (!v.isClickable() || !v.isEnabled()) return false;
		v.performClick();
		return true;
	}

	private static boolean under(View v, int x, int y) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return v.isShown() && x >= at[0] && y >= at[1] && x < at[0] + v.getWidth() && y < at[1] + v.getHeight();
	}

	private View find(View v, String text) {
		if (!v.isShown()) return null;
		if (v instanceof ViewGroup) {
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				View hit = find(((ViewGroup) v).getChildAt(i), text);
				if (hit != null) return hit;
			}
		}
		return v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text) ? v : null;
	}

	private static boolean itemClick(AdapterView<?> list, View row) {
		int pos = list.getPositionForView(row);
		return list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
	}

	/** Clicks the view, or the nearest clickable view or list row holding it. */
	private boolean click(View v) {
		for (View child = null; v != null; child = v, v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v instanceof AdapterView && child != null) return itemClick((AdapterView<?>) v, child);
			if (v.isClickable() && v.isEnabled()) return v.performClick();
		}
		return false;
	}
}
