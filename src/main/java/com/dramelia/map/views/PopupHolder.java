package com.dramelia.map.views;

import android.widget.PopupWindow;

/**
 * Holds a popup that DismissOnTouchListener closes on a touch outside it.
 */
class PopupHolder {
    PopupWindow popup;
}
