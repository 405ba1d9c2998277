package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;

import axis.common.fmProperties;

/** The grid of the forms that tick rows (check-box columns); one implementation with axGrid. */
public class axGridEx extends axGrid {
	public axGridEx(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
	}
}
