package axis.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a file from the app's files folder. root is a path relative to the external storage
 * root (as DeviceIdStore.getRelativeFilesPath gives it) or an absolute path; dir is a sub-folder
 * of it and may be empty.
 */
public class axFile {

	public static File getFile(String root, String dir, String file) {
		File base = root.startsWith("/") ? new File(root) : new File(Environment.getExternalStorageDirectory(), root);
		if (dir != null && dir.length() > 0) {
			base = new File(base, dir);
		}
		return new File(base, file);
	}

	/**
	 * Returns the whole file, or null when it is absent or cannot be read; callers then fall back
	 * to the copy in the assets.
	 */
	public static byte[] readFile(Context context, String root, String dir, String file) {
		File f = getFile(root, dir, file);
		if (!f.isFile()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(f);
			try {
				byte[] data = new byte[(int) f.length()];
				int pos = 0;
				int n;
				while (pos < data.length && (n = in.read(data, pos, data.length - pos)) > 0) {
					pos += n;
				}
				return data;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
