/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.ui.internal;

import com.teamdev.jxbrowser.browser.internal.rpc.CursorChanged;
import com.teamdev.jxbrowser.ui.Bitmap;
import com.teamdev.jxbrowser.ui.Point;
import com.teamdev.jxbrowser.ui.internal.rpc.CursorType;

/**
 * Makes the toolkit cursor {@code T} for the cursor the page asks for.
 *
 * @param <T> the toolkit cursor
 * @param <C> the built-in toolkit cursor
 */
public abstract class CursorFactory<T, C> {

    private final ToolkitCursors<C> cursors;

    protected CursorFactory(ToolkitCursors<C> cursors) {
        this.cursors = cursors;
    }

    protected abstract T toolkitCursor(C cursor);

    protected abstract T builtInCursor(BuiltInCursors.BuiltInCursorData data);

    protected abstract T customCursor(Bitmap bitmap, Point hotspot);

    protected abstract T defaultCursor();

    /**
     * Returns the custom cursor, the toolkit's cursor, the library's cursor image, or the
     * default cursor, the first that there is.
     */
    public T newCursor(CursorChanged event) {
        if (event.type() == CursorType.CUSTOM) {
            return customCursor(event.customBitmap(), event.hotspot());
        }
        return cursors.of(event.type())
                      .map(this::toolkitCursor)
                      .orElseGet(() -> BuiltInCursors.of(event.type())
                                                     .map(this::builtInCursor)
                                                     .orElseGet(this::defaultCursor));
    }
}
