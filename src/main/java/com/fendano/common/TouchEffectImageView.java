/*
 * Gives an ImageView the same press dimming as TouchEffect, applied to the image alpha instead of
 * the background.
 */
package com.fendano.common;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class TouchEffectImageView implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast selects ImageView's int setAlpha, on a 0 to 255 scale; any view that is not an
        // ImageView throws ClassCastException.
        ImageView view = (ImageView) v;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setAlpha(150);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setAlpha(255);
        }

        return false;
    }
}
