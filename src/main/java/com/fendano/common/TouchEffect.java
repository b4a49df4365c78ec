/*
 * Dims a view's background to alpha 150 of 255 while pressed and restores full opacity on release
 * or cancel. Returning false leaves the events to the view's own handling.
 */
package com.fendano.common;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

public class TouchEffect implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Dim the background while pressed.
            Drawable drawable = v.getBackground();
            // mutate keeps the alpha change from reaching other views that share this drawable's
            // state.
            drawable.mutate();

            drawable.setAlpha(150);

            v.setBackgroundDrawable(drawable);

        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            Drawable drawable = v.getBackground();
            drawable.setAlpha(255);
            v.setBackgroundDrawable(drawable);
        }

        return false;
    }
}
