// Stand-in for the multistatetogglebutton UI library's MultiStateToggleButton: a row of buttons, one per string-array item, one selected; a click tells the listener its index.
package org.honorato.multistatetogglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class MultiStateToggleButton extends ToggleButton {

	public MultiStateToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setElements(int arrayRes, int selected) {
		removeAllViews();
		for (String text : getResources().getStringArray(arrayRes)) {
			Button b = new Button(getContext());
			b.setText(text);
			b.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					select(indexOfChild(v));
					if (listener != null) {
						listener.onValueChanged(indexOfChild(v));
					}
				}
			});
			addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		select(selected);
	}

	private void select(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
			getChildAt(i).setAlpha(i == index ? 1f : 0.5f);
		}
	}
}
