/*
 * Swaps a touched button's background between two drawables to give it a pressed look. setImage
 * stores the pair and returns the same object, so it chains into getBtnTouchListener, whose single
 * listener can be shared by several buttons; until setImage runs, both drawables are null.
 */
package cn.calbefen.common.listener;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class ButtonListener {

    private Drawable commonImage;
    private Drawable pressImage;

    private View.OnTouchListener btnTouchListener = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_DOWN shows the pressed image; ACTION_UP and ACTION_CANCEL restore the common one.
            // Any other action leaves it as it is.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // ImageButton is not a Button subclass, so both types are tested; any other view
                // keeps its background.
                if (v instanceof ImageButton || v instanceof Button) {
                    v.setBackgroundDrawable(pressImage);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (v instanceof ImageButton || v instanceof Button) {
                    v.setBackgroundDrawable(commonImage);
                }
            }
            // Returning false leaves the event unconsumed, so the view's own press and click
            // handling still runs.
            return false;
        }
    };

    public ButtonListener setImage(Drawable commonImage, Drawable pressImage) {
        this.commonImage = commonImage;
        this.pressImage = pressImage;
        return this;
    }

    public View.OnTouchListener getBtnTouchListener() {
        return this.btnTouchListener;
    }

}
