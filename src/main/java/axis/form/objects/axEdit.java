package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import axis.common.fmProperties;

/** A text field: a change of its text is event 103, the keyboard's action key event 104. */
public class axEdit extends axObject {
	private boolean m_setting;

	public axEdit(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		EditText edit = new EditText(context);
		edit.setInputType(InputType.TYPE_CLASS_TEXT);
		edit.setMaxLines(1);
		edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		edit.setPadding(4, 0, 4, 0);
		init(edit);
		edit.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override public void afterTextChanged(Editable s) {
				m_data = s.toString();
				if (!m_setting) fireEvent(103, m_data);
			}
		});
		edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				fireEvent(104, m_data);
				return false;
			}
		});
	}

	@Override
	protected void showData() {
		m_setting = true;
		((EditText) m_view).setText(m_data);
		m_setting = false;
	}
}
