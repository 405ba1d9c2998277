package axis.form.objects.grid;

import android.content.Context;
import android.graphics.Rect;

import axis.common.fmProperties;
import axis.form.objects.axGridEx;

/** axGridEx under the name MainActivity uses for setArrowImage. */
public class AxGridEx extends axGridEx {
	public AxGridEx(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
	}
}
