package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.define.AxisForm;

import java.util.ArrayList;

/**
 * A grid of rows and columns. Its header (setGridHeader, the form's "header") is the column
 * titles joined by "`": a title starting with "@" is a check-box column (cell "1" = ticked), one
 * written "Title=Class" shows each cell through that AxisForm cell object (a class in
 * axis.form.customs, or a full name), built with (Context, properties, cell rect) and given the
 * cell with setData. Java calls are 0-based (row, col); the lu_* script calls are 1-based. Data in
 * one string (setAllData / lu_setdata) is rows joined by "\n" and cells by "\t". A tap on a row is
 * event 101 with the 1-based row.
 */
public class axGrid extends axObject {
	private final ArrayList<ArrayList<String>> m_rows = new ArrayList<ArrayList<String>>();
	private String[] m_cols = new String[0];
	private String m_header = "";
	private int m_selRow = -1;
	private final int m_rowHeight = (int) AxisLayout.sharedLayout().convertToHeight(60);
	private LinearLayout m_titles;
	private ListView m_list;
	private final BaseAdapter m_adapter = new BaseAdapter() {
		@Override public int getCount() { return m_rows.size(); }
		@Override public Object getItem(int position) { return m_rows.get(position); }
		@Override public long getItemId(int position) { return position; }
		@Override public View getView(int position, View convert, ViewGroup parent) { return rowView(position); }
	};

	/**
	 * The arrow images for a grid wider than its object. These grids fit their columns to the
	 * object's width and never scroll sideways, so no arrow is ever shown.
	 */
	public static void setArrowImage(String left, String right, int width, int height, int margin) {
	}

	public axGrid(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		m_titles = new LinearLayout(context);
		box.addView(m_titles, new LinearLayout.LayoutParams(-1, m_rowHeight));
		m_titles.setVisibility(View.GONE);
		m_list = new ListView(context);
		m_list.setAdapter(m_adapter);
		m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				m_selRow = position;
				fireEvent(101, String.valueOf(position + 1));
			}
		});
		box.addView(m_list, new LinearLayout.LayoutParams(-1, 0, 1));
		init(box);
		if (m_layout.m_data != null) setAllData(m_layout.m_data);
	}

	private View rowView(final int row) {
		LinearLayout line = new LinearLayout(m_context);
		line.setLayoutParams(new AbsListViewParams(m_rowHeight));
		int cols = Math.max(m_cols.length, m_rows.get(row).size());
		for (int c = 0; c < cols; c++) {
			final int col = c;
			String title = c < m_cols.length ? m_cols[c] : "";
			String cell = getItemData(row, c);
			View view;
			if (title.startsWith("@")) {
				CheckBox box = new CheckBox(m_context);
				box.setChecked("1".equals(cell));
				box.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setItemData(((CheckBox) v).isChecked() ? "1" : "0", row, col, false);
					}
				});
				view = box;
			} else if (title.contains("=")) {
				view = cellObject(title.substring(title.indexOf('=') + 1), cell);
			} else {
				TextView text = new TextView(m_context);
				style(text);
				text.setMaxLines(1);
				text.setEllipsize(android.text.TextUtils.TruncateAt.END);
				text.setText(cell);
				view = text;
			}
			if (view != null) line.addView(view, new LinearLayout.LayoutParams(0, -1, 1));
		}
		return line;
	}

	private View cellObject(String name, String cell) {
		try {
			Class<?> cls = Class.forName(name.contains(".") ? name : "axis.form.customs." + name);
			fmProperties.foLayoutProperties props = new fmProperties.foLayoutProperties();
			Rect rect = new Rect(0, 0, Math.max(1, m_rect.width() / Math.max(1, m_cols.length)), m_rowHeight);
			props.m_rect = rect;
			AxisForm item = (AxisForm) cls.getConstructor(Context.class, fmProperties.foLayoutProperties.class, Rect.class)
					.newInstance(m_context, props, rect);
			item.setData(cell, true);
			View view = item.getView();
			if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
			if (view != null) view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
			return view;
		} catch (Exception e) {
			TextView text = new TextView(m_context);
			style(text);
			text.setText(cell);
			return text;
		}
	}

	private static class AbsListViewParams extends android.widget.AbsListView.LayoutParams {
		AbsListViewParams(int height) {
			super(-1, height);
		}
	}

	@Override public void setGridHeader(String header) {
		m_header = header == null ? "" : header;
		m_cols = m_header.length() == 0 ? new String[0] : m_header.split("`", -1);
		m_titles.removeAllViews();
		boolean any = false;
		for (String title : m_cols) {
			TextView text = new TextView(m_context);
			style(text);
			String shown = title.startsWith("@") ? title.substring(1) : title.contains("=") ? title.substring(0, title.indexOf('=')) : title;
			text.setText(shown);
			any |= shown.length() > 0;
			m_titles.addView(text, new LinearLayout.LayoutParams(0, -1, 1));
		}
		m_titles.setVisibility(any ? View.VISIBLE : View.GONE);
		refresh();
	}
	@Override public String getGridHeader() { return m_header; }
	@Override public int getGridHeaderLength() { return m_cols.length; }
	@Override public int getRowCount() { return m_rows.size(); }
	@Override public int getValidRowCount() { return m_rows.size(); }
	@Override public int getColCount() { return m_cols.length; }

	@Override public void setItemData(String data, int row, int col, boolean refresh) {
		if (row < 0 || col < 0) return;
		while (m_rows.size() <= row) m_rows.add(new ArrayList<String>());
		ArrayList<String> cells = m_rows.get(row);
		while (cells.size() <= col) cells.add("");
		cells.set(col, data == null ? "" : data);
		if (refresh) refresh();
	}
	@Override public String getItemData(int row, int col) {
		if (row < 0 || row >= m_rows.size() || col < 0 || col >= m_rows.get(row).size()) return "";
		return m_rows.get(row).get(col);
	}
	@Override public void pushItemData(String data, int row, int col) { setItemData(data, row, col, true); }
	@Override public void insert(int row, String data) {
		ArrayList<String> cells = new ArrayList<String>();
		for (String cell : (data == null ? "" : data).split("\t", -1)) cells.add(cell);
		m_rows.add(Math.max(0, Math.min(row, m_rows.size())), cells);
		refresh();
	}
	@Override public void remove(int row) {
		if (row >= 0 && row < m_rows.size()) m_rows.remove(row);
		refresh();
	}
	@Override public void setData(String data, boolean refresh) { setAllData(data); }
	@Override public void setAllData(String data) {
		m_rows.clear();
		m_selRow = -1;
		if (data != null && data.length() > 0) for (String line : data.split("\n")) insert(m_rows.size(), line);
		refresh();
	}
	@Override public void pushData(String data) { insert(m_rows.size(), data); }
	@Override public String getData() {
		StringBuilder all = new StringBuilder();
		for (ArrayList<String> cells : m_rows) {
			if (all.length() > 0) all.append('\n');
			all.append(android.text.TextUtils.join("\t", cells));
		}
		return all.toString();
	}
	@Override public void clear() {
		m_rows.clear();
		m_selRow = -1;
		refresh();
	}
	@Override public void refresh() { if (m_list != null) m_adapter.notifyDataSetChanged(); }
	@Override protected void showData() { }

	public int lu_getrows() { return m_rows.size(); }
	public String lu_getGridData(int row, int col) { return getItemData(row - 1, col - 1); }
	public void lu_setGridData(int row, int col, String data) { setItemData(data, row - 1, col - 1, true); }
	public boolean lu_isCellChecked(int row, int col) { return "1".equals(getItemData(row - 1, col - 1)); }
	/** The row last tapped, 1-based (0 when none). */
	public int lu_getselrow() { return m_selRow + 1; }
}
