package axis.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import axis.common.util.axImageManager;

/**
 * The same image loader as axis.common.util.axImageManager, as an object: it hands on to it.
 */
public class AxisImageManager {

	/**
	 * folder is the image folder ("images/"), the one axImageManager reads under the app's files
	 * folder and in the assets.
	 */
	public Drawable getImage(Context context, String folder, String file) {
		return axImageManager.getImage(context, AxisEnvironments.sdHomePath, file);
	}
}
