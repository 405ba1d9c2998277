package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J35: the device key comes from the companion app's provider when it is installed, else from deviceKey.txt. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdStoreTest {

	/** The companion app's device_uuid provider: one UUID row. */
	public static class Companion extends ContentProvider {
		String uuid;
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {"UUID"});
			if (uuid != null) c.addRow(new Object[] {uuid});
			return c;
		}
		@Override public Uri insert(Uri uri, ContentValues values) { uuid = values.getAsString("UUID"); return uri; }
		@Override public int delete(Uri uri, String s, String[] a) { uuid = null; return 1; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
		@Override public String getType(Uri uri) { return null; }
	}

	@Test
	public void theCompanionsKeyWinsOverTheFile() {
		Context ctx = RuntimeEnvironment.getApplication();
		assertTrue(DeviceIdStore.saveDeviceKey(ctx, "file-key"));
		assertEquals("file-key", DeviceIdStore.getDeviceKey(ctx));

		PackageInfo companion = new PackageInfo();
		companion.packageName = "kr.co.cyvero.StockTalk";
		shadowOf(ctx.getPackageManager()).installPackage(companion);
		Companion provider = Robolectric.setupContentProvider(Companion.class, "device_uuid");
		provider.uuid = "shared-key";
		assertEquals("shared-key", DeviceIdStore.getDeviceKey(ctx));

		assertTrue(DeviceIdStore.saveDeviceKey(ctx, "new-key"));
		assertEquals("new-key", provider.uuid);
		DeviceIdStore.deleteDeviceKey(ctx);
		assertEquals("", DeviceIdStore.getDeviceKey(ctx));
	}
}
