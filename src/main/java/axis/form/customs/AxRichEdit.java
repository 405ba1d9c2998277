package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.widget.TextView;

import axis.common.fmProperties;
import axis.form.objects.axObject;

/** A read-only block of text over several lines. */
public class AxRichEdit extends axObject {
	public AxRichEdit(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		TextView text = new TextView(context);
		text.setSingleLine(false);
		init(text);
		text.setGravity(android.view.Gravity.LEFT | android.view.Gravity.TOP);
	}
}
