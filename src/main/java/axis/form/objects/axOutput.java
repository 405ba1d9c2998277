package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.widget.TextView;

import axis.common.fmProperties;

/** A data field shown as text; m_editFormat "D-9999"-style formats are left to the data given. */
public class axOutput extends axObject {
	public axOutput(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		init(new TextView(context));
	}
}
