package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.widget.BaseAdapter;
import android.widget.ListView;

import axis.common.fmProperties;
import axis.form.objects.axObject;

/** A list whose rows its controller supplies through an adapter; its view is a ListView. */
public class AxListView extends axObject {
	public AxListView(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		ListView list = new ListView(context);
		init(list);
	}

	public void lu_setAdapter(BaseAdapter adapter) {
		((ListView) m_view).setAdapter(adapter);
	}

	@Override
	protected void showData() {
	}

	/** Drops the chosen rows and goes back to the top; the rows are the adapter's. */
	@Override
	public void clear() {
		ListView list = (ListView) m_view;
		list.clearChoices();
		list.setSelection(0);
	}
}
