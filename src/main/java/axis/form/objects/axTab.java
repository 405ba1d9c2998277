package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import axis.common.AxisLayout;
import axis.common.fmProperties;

import java.util.ArrayList;

/**
 * A row of tabs. Its data is entries joined by "`", each "id:name" (or only a name, whose id is
 * its position). A tap on a tab selects it and is event 101; lu_getid gives the chosen id. When the
 * tabs are wider than the object they scroll, and the arrow images set with setArrowImage show
 * on the side where more tabs lie.
 */
public class axTab extends axObject {
	private static String s_leftArrow, s_rightArrow;
	private static int s_arrowWidth, s_arrowHeight, s_arrowMargin;

	private final ArrayList<Long> m_ids = new ArrayList<Long>();
	private final ArrayList<TextView> m_tabs = new ArrayList<TextView>();
	private int m_index = -1;
	private LinearLayout m_strip;
	private HorizontalScrollView m_scroll;
	private ImageView m_left, m_right;

	public static void setArrowImage(String left, String right, int width, int height, int margin) {
		s_leftArrow = left;
		s_rightArrow = right;
		s_arrowWidth = width;
		s_arrowHeight = height;
		s_arrowMargin = margin;
	}

	public axTab(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		FrameLayout frame = new FrameLayout(context);
		m_scroll = new HorizontalScrollView(context);
		m_scroll.setHorizontalScrollBarEnabled(false);
		m_scroll.setFillViewport(true);
		m_strip = new LinearLayout(context);
		m_scroll.addView(m_strip, new FrameLayout.LayoutParams(-2, -1));
		frame.addView(m_scroll, new FrameLayout.LayoutParams(-1, -1));
		m_left = arrow(context, s_leftArrow, Gravity.LEFT);
		m_right = arrow(context, s_rightArrow, Gravity.RIGHT);
		frame.addView(m_left);
		frame.addView(m_right);
		m_scroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
				showArrows();
			}
		});
		m_scroll.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				showArrows();
			}
		});
		init(frame);
		if (m_layout.m_backImage == null) frame.setBackground(null);
	}

	private ImageView arrow(Context context, String file, int side) {
		ImageView view = new ImageView(context);
		Drawable d = image(file);
		if (d != null) view.setImageDrawable(d);
		AxisLayout l = AxisLayout.sharedLayout();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) l.convertToWidth(s_arrowWidth), (int) l.convertToHeight(s_arrowHeight), side | Gravity.CENTER_VERTICAL);
		lp.leftMargin = lp.rightMargin = (int) l.convertToWidth(s_arrowMargin);
		view.setLayoutParams(lp);
		view.setVisibility(View.GONE);
		return view;
	}

	private void showArrows() {
		boolean images = m_left.getDrawable() != null;
		m_left.setVisibility(images && m_scroll.canScrollHorizontally(-1) ? View.VISIBLE : View.GONE);
		m_right.setVisibility(images && m_scroll.canScrollHorizontally(1) ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void showData() {
		if (m_strip == null) return;
		m_strip.removeAllViews();
		m_ids.clear();
		m_tabs.clear();
		for (String entry : m_data.split("`")) {
			if (entry.length() == 0) continue;
			int colon = entry.indexOf(':');
			long id = m_ids.size();
			if (colon > 0) {
				try {
					id = Long.parseLong(entry.substring(0, colon).trim());
					entry = entry.substring(colon + 1);
				} catch (NumberFormatException e) {
					// a name with a colon in it
				}
			}
			final int index = m_tabs.size();
			TextView tab = new TextView(m_context);
			tab.setText(entry);
			style(tab);
			tab.setGravity(Gravity.CENTER);
			tab.setMinWidth(m_rect.width() / 4);
			tab.setPadding(8, 0, 8, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
					fireEvent(101, String.valueOf(lu_getid()));
				}
			});
			m_strip.addView(tab, new LinearLayout.LayoutParams(0, -1, 1));
			m_ids.add(id);
			m_tabs.add(tab);
		}
		select(m_tabs.isEmpty() ? -1 : 0);
	}

	private void select(int index) {
		m_index = index;
		for (int i = 0; i < m_tabs.size(); i++) {
			TextView tab = m_tabs.get(i);
			boolean on = i == index;
			long text = on ? m_layout.m_textColor : m_layout.m_hTextColor;
			long back = on ? m_layout.m_paintColor : m_layout.m_dPaintColor;
			tab.setTextColor(color(text != -1 ? text : 1));
			tab.setBackgroundColor(back != -1 ? color(back) : on ? 0x30808080 : 0);
			tab.setTypeface(null, on ? Typeface.BOLD : Typeface.NORMAL);
		}
	}

	public long lu_getid() {
		return m_index < 0 ? -1 : m_ids.get(m_index);
	}

	/** Selects the tab with this id, without an event. */
	public void lu_setid(int id) {
		int index = m_ids.indexOf(Long.valueOf(id));
		if (index >= 0) select(index);
	}
}
