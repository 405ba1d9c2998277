package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import axis.common.fmProperties;

/** An image from the app's image folder (m_backImage / lu_setimage) or one handed over. */
public class axImageView extends axObject {
	public axImageView(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		init(view);
	}

	@Override
	public void lu_setimage(String file) {
		Drawable d = image(file);
		if (d != null) lu_setImgObj(d);
	}

	public void lu_setImgObj(Drawable drawable) {
		((ImageView) m_view).setImageDrawable(drawable);
	}
}
