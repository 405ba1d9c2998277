package axis.form.objects;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import axis.common.fmProperties;

import java.util.ArrayList;

/**
 * A drop-down choice. Its data is entries joined by "`", each a 2-character code and then the
 * name shown; lu_getdata gives the chosen entry's code, lu_gettext its name. Choosing an entry
 * from the list that a tap opens is event 101.
 */
public class axCombo extends axObject {
	private final ArrayList<String> m_codes = new ArrayList<String>();
	private final ArrayList<String> m_names = new ArrayList<String>();
	private int m_index = -1;

	public axCombo(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		TextView view = new TextView(context);
		init(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_names.isEmpty()) return;
				new AlertDialog.Builder(v.getContext())
						.setItems(m_names.toArray(new String[0]), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								lu_setindex(which);
								fireEvent(101, lu_getdata());
							}
						}).show();
			}
		});
	}

	@Override
	protected void showData() {
		m_codes.clear();
		m_names.clear();
		for (String entry : m_data.split("`")) {
			if (entry.length() == 0) continue;
			m_codes.add(entry.length() >= 2 ? entry.substring(0, 2) : entry);
			m_names.add(entry.length() >= 2 ? entry.substring(2) : "");
		}
		lu_setindex(m_names.isEmpty() ? -1 : 0);
	}

	public void lu_setindex(int index) {
		m_index = index >= 0 && index < m_names.size() ? index : -1;
		((TextView) m_view).setText(m_index < 0 ? "" : m_names.get(m_index) + " \u25BE");
	}

	@Override
	public String lu_getdata() {
		return m_index < 0 ? "" : m_codes.get(m_index);
	}

	@Override
	public String lu_gettext() {
		return m_index < 0 ? "" : m_names.get(m_index);
	}
}
