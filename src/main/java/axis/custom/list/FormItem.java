/*
 * Hosts a form inside a list row. The constructor asks the form interface to create a view sized
 * to the row and attach the named form to it. The returned view key then identifies that view in
 * getObject and free.
 */
package axis.custom.list;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import axis.custom.define.AxisFormInterface;

public class FormItem extends FrameLayout {
	private int m_viewKey;
	private String m_strFormName;
	
	private AxisFormInterface.piAxisFormInterface m_formInterface = null;
	
	public void free()
	{
		m_formInterface.closeView(m_viewKey, this);
		m_viewKey = -1;
	}

	public FormItem(Context context, AxisFormInterface.piAxisFormInterface obj,
			String strFormName, int nWidth, int nHeight) {
		super(context);
		m_viewKey = 0;
		m_strFormName = null;
		m_formInterface = null;
		
		m_formInterface = obj;
		m_strFormName = strFormName;
		
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(nWidth, nHeight);
		setLayoutParams(param);
		// createView must run first because attachForm needs the key it returns.
		m_viewKey = m_formInterface.createView(new Rect(0, 0, nWidth, nHeight), this);
		m_formInterface.attachForm(m_viewKey, strFormName);
	}

	public String getFormName() {
		return m_strFormName;
	}
	
	public Object getObject(String strName)
	{
		Object obj = null;
		Message msg = new Message();
		msg.what = 133;
		msg.obj = strName;
		msg.arg1 = m_viewKey;

		m_formInterface.OnMessage(msg);
		// If OnMessage leaves msg.obj unchanged, the name string itself is returned; if it clears
		// it, null is returned.
		if(msg.obj != null)
		{
			obj = msg.obj;
		}

		return obj;
	}
	
	public int getViewKey()
	{
		return m_viewKey;
	}
	
	public void setFormSize(int width, int height)
	{
		// This only resizes the layout; the Rect given to createView is not updated.
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(width, height);
		setLayoutParams(param);
	}
}
