package axis.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.bridge.DeviceIdStore;
import axis.core.define.AxisWizard;
import axis.form.objects.axButton;
import axis.form.objects.axCombo;
import axis.form.objects.axEdit;
import axis.form.objects.axGrid;
import axis.form.objects.axGridEx;
import axis.form.objects.axLabel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AxFormTest {
	private static final String FORM =
		"form = { controller = 'axis.core.view.FormTestController', objects = {\n"
		+ " { class = 'axLabel', name = 'lbTitle', rect = {0, 0, 540, 60}, data = 'Title', textColor = 1 },\n"
		+ " { class = 'axButton', name = 'btOk', rect = {20, 80, 120, 60}, data = 'OK', event = 'onOk' },\n"
		+ " { class = 'axEdit', name = 'etCode', rect = {160, 80, 200, 60} },\n"
		+ " { class = 'axCombo', name = 'cbGroup', rect = {380, 80, 140, 60}, data = '00All`01Mine' },\n"
		+ " { class = 'axGridEx', name = 'gxList', rect = {0, 160, 540, 600}, header = '@`Code`Name' } } }\n"
		+ "function onOk(what, data) lbTitle:lu_settext('clicked ' .. what) end\n"
		+ "function setTitle(text) lbTitle:lu_settext(text) end\n"
		+ "function fill(code) cbGroup:lu_setindex(1); etCode:lu_setdata(code); gxList:lu_setGridData(1, 2, etCode:lu_getdata())\n"
		+ "  axis.runMethod('filled', cbGroup:lu_getdata()); return cbGroup:lu_gettext() end\n"
		+ "function keep(v) axis.pushData('KEY', v) end\n"
		+ "function give() return axis.popData('KEY') end\n";
	private static final String POPUP = "form = { objects = { { class = 'axLabel', name = 'lbMsg', rect = {0, 0, 300, 60} } } }\n"
		+ "function close() axis.closeForm() end\n";

	private Activity activity;
	private FrameLayout root;
	private AxisWizard wizard;
	private axForm form;
	private int key;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		write("TMTEST01", FORM);
		write("TMTEST02", POPUP);
		root = new FrameLayout(activity);
		activity.setContentView(root);
		wizard = new AxisWizard();
		wizard.createWizard(root, new Rect(0, 0, 540, 923));
		key = wizard.createView(new Rect(0, 0, 540, 923));
		assertTrue(wizard.attachForm(key, "TMTEST01", 1));
		form = wizard.getForm(key);
	}

	private void write(String map, String text) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), DeviceIdStore.getRelativeFilesPath(activity) + "/form/" + map + ".lua");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void formLoadsAndItsControllerGetsAClick() {
		assertTrue(form.getObject("etCode") instanceof axEdit);
		assertTrue(form.getObject("cbGroup") instanceof axCombo);
		assertTrue(form.getObject("gxList") instanceof axGrid);
		axButton ok = (axButton) form.getObject("btOk");
		assertSame(form.getFormView(), ok.getView().getParent());
		assertEquals("OK", ((TextView) ok.getView()).getText().toString());
		FormTestController controller = FormTestController.last;
		assertSame(form, controller.iface.m_FormInterface);

		ok.getView().performClick();

		assertEquals("[OnObject 101 btOk, onRecv 3 btOk 101]", controller.calls.toString());
		assertEquals("clicked 101", ((axLabel) form.getObject("lbTitle")).lu_gettext());
	}

	@Test
	public void scriptsReachTheObjectsAndKeepData() {
		form.runScript("setTitle", "Hello");
		assertEquals("Hello", ((TextView) ((axLabel) form.getObject("lbTitle")).getView()).getText().toString());

		assertEquals("Mine", wizard.trigger(key, "fill", "005930"));
		axGridEx grid = (axGridEx) form.getObject("gxList");
		assertEquals("005930", grid.getItemData(0, 1));
		assertEquals(1, grid.lu_getrows());
		assertEquals("[onRecv 4 filled 01]", FormTestController.last.calls.toString());

		form.runScript("keep", "7");
		Message msg = new Message();
		msg.what = 131;
		msg.obj = "KEY";
		form.OnMessage(msg);
		assertEquals("7", msg.obj);
		msg.what = 130;
		msg.obj = "KEY\t8";
		form.OnMessage(msg);
		assertEquals("8", form.runScript("give", null));
	}

	@Test
	public void anotherFormReplacesTheFirstInItsView() {
		FormTestController first = FormTestController.last;

		assertTrue(wizard.attachForm(key, "TMTEST02", 1));

		assertNull(form.getObject("btOk"));
		assertNotNull(form.getObject("lbMsg"));
		assertEquals(1, ((FrameLayout) form.getFormView()).getChildCount());
		assertEquals("[onRecv 5]", first.calls.toString());
	}

	@Test
	public void popupOpensOverTheViewAndCloses() {
		int popup = wizard.createPopup(1, -2, 1, "TMTEST02", new Rect(100, 200, 400, 500));
		assertTrue(popup > 0);
		assertSame(wizard.getForm(popup).getView(), root.getChildAt(root.getChildCount() - 1));
		assertNotNull(wizard.getForm(popup).getObject("lbMsg"));

		wizard.trigger(popup, "close", "");

		assertNull(wizard.getForm(popup));
		assertEquals(1, root.getChildCount());
	}
}
