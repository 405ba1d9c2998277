/*
 * A horizontal scroll view that ignores flings, so a released swipe carries no momentum.
 */
package axis.custom.list;

import android.content.Context;
import android.widget.HorizontalScrollView;

public class ScrollViewNoFling extends HorizontalScrollView {
	
	public ScrollViewNoFling(Context context) {
		super(context);
	}
	
	public void fling(int velocityX) {
		return;
	}
}
