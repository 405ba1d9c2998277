package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.CheckBox;

import axis.common.fmProperties;

/** A check box with its word; a click is event 101. */
public class axCheck extends axObject {
	public axCheck(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		final CheckBox box = new CheckBox(context);
		init(box);
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fireEvent(101, box.isChecked() ? "1" : "0");
			}
		});
	}

	public boolean lu_getchecked() {
		return ((CheckBox) m_view).isChecked();
	}

	public void lu_setchecked(boolean checked) {
		((CheckBox) m_view).setChecked(checked);
	}
}
