/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.view.internal.mac;

import com.teamdev.jxbrowser.browser.internal.BrowserWidget;
import com.teamdev.jxbrowser.logging.Logger;
import com.teamdev.jxbrowser.ui.Rect;

/**
 * The native macOS view that shows a widget's IOSurface. The stand-in has no native view: it
 * only logs what it is told.
 */
public final class NsView {

    public NsView(BrowserWidget widget) {
        Logger.debug("NsView created");
    }

    public void updateSurface(long surfaceId, double scaleFactor) {
        updateSurface(surfaceId, scaleFactor, false);
    }

    public void updateSurface(long surfaceId, double scaleFactor, boolean dialog) {
        Logger.debug("NsView surface " + surfaceId + " at " + scaleFactor);
    }

    public void setNsViewLayer(long contextId, double scaleFactor) {
        setNsViewLayer(contextId, scaleFactor, false);
    }

    public void setNsViewLayer(long contextId, double scaleFactor, boolean dialog) {
        Logger.debug("NsView layer " + contextId + " at " + scaleFactor);
    }

    public void show(long parentNsViewId, Rect bounds) {
        Logger.debug("NsView shown in " + parentNsViewId + " at " + bounds);
    }

    public void hide() {
        Logger.debug("NsView hidden");
    }

    public void updateBounds(Rect bounds) {
        Logger.debug("NsView bounds " + bounds);
    }

    public void close() {
        Logger.debug("NsView closed");
    }
}
