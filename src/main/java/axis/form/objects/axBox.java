package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

import axis.common.fmProperties;

/** A plain box (a panel in the form's colours or image). */
public class axBox extends axObject {
	public axBox(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		init(new FrameLayout(context));
	}
}
