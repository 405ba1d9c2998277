package axis.form.objects;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;

import axis.common.fmProperties;

/** A button with its word (or image); pressed it takes the properties' s-colours; a click is event 101. */
public class axButton extends axObject {
	public axButton(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		Button button = new Button(context);
		button.setAllCaps(false);
		button.setMinWidth(0);
		button.setMinHeight(0);
		button.setMinimumWidth(0);
		button.setMinimumHeight(0);
		button.setPadding(0, 0, 0, 0);
		init(button);
		fmProperties.foLayoutProperties p = m_layout;
		if (p.m_backImage == null && p.m_optionImage != null && p.m_optionImage.length() > 0) lu_setimage(p.m_optionImage);
		else if (p.m_backImage == null && (p.m_sPaintColor != -1 || p.m_sLineColor != -1)) {
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed},
					shape(p.m_sPaintColor != -1 ? p.m_sPaintColor : p.m_paintColor, p.m_sLineColor != -1 ? p.m_sLineColor : p.m_lineColor));
			states.addState(new int[0], shape(p.m_paintColor, p.m_lineColor));
			button.setBackground(states);
		}
		if (p.m_hTextColor != -1) {
			button.setTextColor(new ColorStateList(new int[][] {{android.R.attr.state_pressed}, {}},
					new int[] {color(p.m_hTextColor), color(m_textColor != -1 ? m_textColor : 1)}));
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fireEvent(101, m_data);
			}
		});
	}
}
