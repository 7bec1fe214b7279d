/*
 * An EditText with only a Context constructor, so it is built in code.
 */
package cn.calbefen.common.widget;

import android.content.Context;
import android.widget.EditText;

public class JoyEditText extends EditText {

	public JoyEditText(Context context) {
		super(context);
	}
}
