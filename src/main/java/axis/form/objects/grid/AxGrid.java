package axis.form.objects.grid;

import android.content.Context;
import android.graphics.Rect;

import axis.common.fmProperties;
import axis.form.objects.axGrid;

/** axGrid under the name MainActivity uses for setArrowImage. */
public class AxGrid extends axGrid {
	public AxGrid(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
	}
}
