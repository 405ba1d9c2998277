/*
 * Shows one image from the home directory as a list row: a fixed 540 by 85 row holding an
 * ImageView stretched into a 522 by 65 box on a white background.
 */
package axis.custom.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import axis.common.AxisEnvironments;
import axis.common.AxisLayout;
import axis.common.util.axImageManager;

public class ImageItem extends FrameLayout
{
	private final int MAGIN_LEFT		= (int)AxisLayout.sharedLayout().convertToWidth(9);      
	private final int MAGIN_TOP			= (int)AxisLayout.sharedLayout().convertToHeight(10);  
	private final int MAGIN_BOTTOM		= (int)AxisLayout.sharedLayout().convertToHeight(10);  
	/**
	 * Left margin 9 plus width 522 plus 9 gives 540, and top 10 plus 65 plus bottom 10 gives 85,
	 * so the image sits centered within VIEW_WIDTH by VIEW_HEIGHT.
	 */
	private final int ITEM_WIDTH		= (int)AxisLayout.sharedLayout().convertToWidth(522);   
	private final int ITEM_HEIGHT		= (int)AxisLayout.sharedLayout().convertToHeight(65);
	private final int VIEW_WIDTH		= (int)AxisLayout.sharedLayout().convertToWidth(540);   
	private final int VIEW_HEIGHT		= (int)AxisLayout.sharedLayout().convertToHeight(85);
	
	private ImageView m_imageView	= null;
	
	private String m_imageSrc		= null;
	
	public ImageItem(Context context, String src)
	{
		super(context);
		m_imageSrc = src;
		
		this.setLayoutParams(new AbsListView.LayoutParams(VIEW_WIDTH,VIEW_HEIGHT));
		addImageView();
	}
	
	private void addImageView()
	{
		m_imageView = new ImageView(this.getContext());
		FrameLayout.LayoutParams lay = new FrameLayout.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT, Gravity.TOP | Gravity.LEFT);
		lay.topMargin = MAGIN_TOP;
		lay.leftMargin = MAGIN_LEFT;
		lay.bottomMargin = MAGIN_BOTTOM;
		m_imageView.setLayoutParams(lay);
		// FIT_XY stretches the drawable to exactly 522 by 65 without keeping its aspect ratio.
		m_imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		m_imageView.setVisibility(View.VISIBLE);
		m_imageView.setBackgroundColor(Color.WHITE);

		// The drawable is loaded from AxisEnvironments.sdHomePath by the file name passed to the
		// constructor.
		Drawable drawable = axImageManager.getImageVolatile(this.getContext(), AxisEnvironments.sdHomePath, m_imageSrc);
		m_imageView.setImageDrawable(drawable);
		this.addView(m_imageView);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}
}
