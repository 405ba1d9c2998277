package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.widget.TextView;

import axis.common.fmProperties;

/** A text label. */
public class axLabel extends axObject {
	public axLabel(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		init(new TextView(context));
	}
}
