package axis.common;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;

import axis.common.util.axFile;

/**
 * Fonts from the "font" folder under the app's files folder (the path handed to getInstance,
 * relative to the external storage root), else from the assets' font/; the default font is
 * ARIAL.TTF. Font sizes are given in design units and scale with the layout.
 */
public class AxisFont {

	private static final String FONT_FOLDER = "font";
	private static final String DEFAULT_FONT = "ARIAL.TTF";

	private static AxisFont s_instance = null;

	private Context m_context;
	private String m_path;
	private int m_baseSize = 0;
	private final HashMap<String, Typeface> m_fonts = new HashMap<String, Typeface>();

	private AxisFont(Context context, String path) {
		m_context = context;
		m_path = path;
	}

	/** Before getInstance(Context, String) has run, fonts are the system's. */
	public static synchronized AxisFont getInstance() {
		if (s_instance == null) {
			s_instance = new AxisFont(null, null);
		}
		return s_instance;
	}

	public static synchronized AxisFont getInstance(Context context, String path) {
		s_instance = new AxisFont(context, path);
		return s_instance;
	}

	/** Added to every size before it is scaled. */
	public void setFontBaseSize(int size) {
		m_baseSize = size;
	}

	public int getFontSizePixelsFromPoints(int points) {
		AxisLayout layout = AxisLayout.sharedLayout();
		float ratio = Math.min(layout.getWidthRatio(), layout.getHeightRatio());
		return (int) ((points + m_baseSize) * ratio + 0.5f);
	}

	/**
	 * name is a font file in the font folder ("" or null for the default font); style is a
	 * Typeface style (NORMAL, BOLD, ITALIC, BOLD_ITALIC). The size is the caller's to set on its
	 * paint or view.
	 */
	public synchronized Typeface getFont(String name, int style, int size) {
		if (name == null || name.length() < 1) {
			name = DEFAULT_FONT;
		}
		Typeface base = m_fonts.get(name);
		if (base == null && !m_fonts.containsKey(name)) {
			base = loadFont(name);
			m_fonts.put(name, base);
		}
		return base != null ? Typeface.create(base, style) : Typeface.defaultFromStyle(style);
	}

	private Typeface loadFont(String name) {
		if (m_context == null) {
			return null;
		}
		try {
			File file = axFile.getFile(m_path, FONT_FOLDER, name);
			if (file.isFile()) {
				return Typeface.createFromFile(file);
			}
			return Typeface.createFromAsset(m_context.getAssets(), FONT_FOLDER + "/" + name);
		} catch (RuntimeException e) {
			// createFromAsset throws when the asset is absent; the system font stands in.
			return null;
		}
	}
}
