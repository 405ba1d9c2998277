package axis.form.objects.grid;

import android.content.Context;
import android.graphics.Rect;

import axis.common.fmProperties;
import axis.form.objects.axObject;

/**
 * Base of the objects a grid shows in its cells (a "Title=Class" column, see axGrid); the calls a
 * cell object leaves out keep the plain form-object behaviour. A subclass supplies getView.
 */
public class AxCustomGridItem extends axObject {
	public AxCustomGridItem(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
	}
}
