package com.miratra.richtext.gui;

import org.eclipse.swt.graphics.Point;

public interface ShowCallback {
    /**
     * Called on hover, before the popup is shown.
     *
     * @param position hover location in control coordinates
     */
    void onShow(Point position);
}
