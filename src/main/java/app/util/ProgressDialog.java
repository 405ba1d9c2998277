/*
 * Shows a full-screen, translucent dialog that cannot be cancelled, holding a ProgressBar centered
 * over an image loaded from the app's assets. The whole layout is built in code in the
 * constructor, so showing the dialog needs no further setup.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;

public class ProgressDialog extends Dialog {
	
	public ProgressDialog(Context context) {
		
		// Theme_Translucent plus a transparent window background lets the calling screen show
		// through around the progress view.
		super(context, android.R.style.Theme_Translucent);
		
		setCancelable(false);
		// requestWindowFeature has to come before setContentView, which is called at the end of
		// the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		FrameLayout linearLayout = new FrameLayout(getContext());
		FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
																             FrameLayout.LayoutParams.FILL_PARENT, Gravity.TOP | Gravity.LEFT);
		
		ProgressBar progress = new ProgressBar(getContext());
		FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
																			   FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
		// The same params object centers both the image and the progress bar.
		progressParams.gravity = Gravity.CENTER;
		progress.setLayoutParams(progressParams);
		
		InputStream is = null;
		try {
			is = context.getResources().getAssets().open( "images/progress.png" );
			 if( is != null ) {
				 Drawable newBG = Drawable.createFromStream(is, "progress.png");
				 
				 ImageView roundRectImage = new ImageView(getContext());
				 roundRectImage.setBackgroundDrawable(newBG);
				 linearLayout.addView(roundRectImage, progressParams);
			 }
		} catch( IOException e ) {
			e.printStackTrace();
		} finally {
			FileUtil.close( is );
		}
		
		progress.setIndeterminate( false );
		getWindow().setWindowAnimations( 0 );
		
		linearLayout.setLayoutParams(linearParams);
		// Added after the image, so the progress bar draws on top of it.
		linearLayout.addView(progress);
		
		setContentView(linearLayout);
	}

	/**
	 * Since the dialog is not cancelable, the base back handling does not dismiss it.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
