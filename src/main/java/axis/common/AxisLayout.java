package axis.common;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Maps the design space (540 x 923 portrait, 865 x 540 landscape) onto the display: a design
 * unit is widthRatio pixels across and heightRatio pixels down.
 */
public class AxisLayout {

	private static final AxisLayout s_layout = new AxisLayout();

	private float m_layoutWidth = 540;
	private float m_layoutHeight = 923;
	private int m_displayWidth = 540;
	private int m_displayHeight = 923;

	public static AxisLayout sharedLayout() {
		return s_layout;
	}

	/**
	 * Sizes the design space to the screen of the context less the status bar.
	 */
	public static void initializeLayout(Context context, int layoutWidth, int layoutHeight) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int statusBarHeight = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		}
		initializeLayout(metrics.widthPixels, metrics.heightPixels - statusBarHeight, layoutWidth, layoutHeight);
	}

	public static void initializeLayout(int displayWidth, int displayHeight, int layoutWidth, int layoutHeight) {
		setDisplaySize(displayWidth, displayHeight);
		s_layout.m_layoutWidth = layoutWidth;
		s_layout.m_layoutHeight = layoutHeight;
	}

	public static void setDisplaySize(int displayWidth, int displayHeight) {
		s_layout.m_displayWidth = displayWidth;
		s_layout.m_displayHeight = displayHeight;
	}

	public float getWidthRatio() {
		return m_displayWidth / m_layoutWidth;
	}

	public float getHeightRatio() {
		return m_displayHeight / m_layoutHeight;
	}

	/** The display width in pixels. */
	public int getWidth() {
		return m_displayWidth;
	}

	public float convertToWidth(float width) {
		return width * getWidthRatio();
	}

	public float convertToHeight(float height) {
		return height * getHeightRatio();
	}

	/** Form rects are given in the same design space, so a form height scales as a height. */
	public float convertToFormHeight(float height) {
		return convertToHeight(height);
	}
}
