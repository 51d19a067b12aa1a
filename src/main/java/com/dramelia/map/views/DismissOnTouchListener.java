/*
 * Dismisses the owner's popup when a touch lands outside its window and consumes that event; every
 * other touch is left to normal handling.
 */
package com.dramelia.map.views;

import android.view.MotionEvent;
import android.view.View;

class DismissOnTouchListener implements View.OnTouchListener {

    final PopupHolder owner;

    DismissOnTouchListener(PopupHolder owner) {
        this.owner=owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {


        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            this.owner.popup.dismiss();
            return true;
        }
        return false;
    }
}
