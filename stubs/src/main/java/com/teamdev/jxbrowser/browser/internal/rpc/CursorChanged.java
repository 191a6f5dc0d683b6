/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.rpc;

import com.teamdev.jxbrowser.ui.Bitmap;
import com.teamdev.jxbrowser.ui.Point;
import com.teamdev.jxbrowser.ui.internal.rpc.CursorType;

/**
 * The page shows another cursor; a {@code CUSTOM} one has its bitmap and hotspot.
 */
public record CursorChanged(CursorType type, Bitmap customBitmap, Point hotspot) {
}
