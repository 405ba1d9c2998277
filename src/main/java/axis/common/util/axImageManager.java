package axis.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import axis.common.AxisEnvironments;

/**
 * Images by file name: the copy in <dir>/images under the app's files folder (dir as
 * AxisEnvironments.sdHomePath gives it) is read first, else the one in the assets' images/.
 * getImage keeps the bitmaps it loaded; getImageVolatile loads afresh on every call.
 */
public class axImageManager {

	private static final HashMap<String, Bitmap> s_cache = new HashMap<String, Bitmap>();

	/** Returns a BitmapDrawable, or null when no such image exists. */
	public static synchronized Drawable getImage(Context context, String dir, String file) {
		String key = dir + "/" + file;
		Bitmap bitmap = s_cache.get(key);
		if (bitmap == null) {
			bitmap = loadBitmap(context, dir, file);
			if (bitmap != null) {
				s_cache.put(key, bitmap);
			}
		}
		return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
	}

	public static Drawable getImageVolatile(Context context, String dir, String file) {
		Bitmap bitmap = loadBitmap(context, dir, file);
		return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
	}

	private static Bitmap loadBitmap(Context context, String dir, String file) {
		if (file == null || file.length() < 1) {
			return null;
		}
		byte[] data = axFile.readFile(context, dir, AxisEnvironments.subImagePath, file);
		if (data == null) {
			data = readAsset(context, AxisEnvironments.subImagePath + "/" + file);
		}
		return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
	}

	private static byte[] readAsset(Context context, String path) {
		try {
			InputStream in = context.getAssets().open(path);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
