package axis.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import axis.common.util.axFile;

/**
 * The colour palette: index -> ARGB, loaded from one theme section of PALETTE.INI. The file holds
 * sections such as [White] with lines "index=RRGGBB" or "index=AARRGGBB" (hex); ';' starts a
 * comment.
 */
public class AxisColor {

	private static final long DEFAULT_COLOR = 0xFF000000L;
	/** Values above the palette's index range are colours already (a resolved colour handed back). */
	private static final long MAX_INDEX = 0xFFFF;

	private static HashMap<Long, Long> s_palette = new HashMap<Long, Long>();

	/**
	 * Reads file from dir under the app's files folder (dir relative to the external storage
	 * root), else from the assets, and keeps the colours of the section named theme.
	 */
	public static void loadPalette(Context context, String dir, String file, String theme) {
		byte[] data = axFile.readFile(context, dir, "", file);
		if (data == null) {
			try {
				InputStream in = context.getAssets().open(file);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				in.close();
				data = out.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		HashMap<Long, Long> palette = new HashMap<Long, Long>();
		boolean inTheme = false;
		for (String line : new String(data).split("\r?\n")) {
			int comment = line.indexOf(';');
			if (comment >= 0) {
				line = line.substring(0, comment);
			}
			line = line.trim();
			if (line.startsWith("[") && line.endsWith("]")) {
				inTheme = line.substring(1, line.length() - 1).trim().equalsIgnoreCase(theme);
			} else if (inTheme && line.indexOf('=') > 0) {
				int eq = line.indexOf('=');
				String hex = line.substring(eq + 1).trim();
				long color = Long.parseLong(hex, 16);
				if (hex.length() <= 6) {
					color |= 0xFF000000L;
				}
				palette.put(Long.parseLong(line.substring(0, eq).trim()), color);
			}
		}
		s_palette = palette;
	}

	/**
	 * The palette colour as 0xAARRGGBB (callers cast it to int). A value outside the index range
	 * is taken as a colour already and comes back as it is; an index without a colour gives black.
	 */
	public static long getColor(long index) {
		if (index < 0 || index > MAX_INDEX) {
			return index & 0xFFFFFFFFL;
		}
		Long color = s_palette.get(index);
		return color != null ? color : DEFAULT_COLOR;
	}

	public static int getARGB(int index) {
		return (int) getColor(index);
	}
}
