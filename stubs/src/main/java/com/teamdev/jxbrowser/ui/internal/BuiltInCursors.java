/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.ui.internal;

import com.teamdev.jxbrowser.ui.Point;
import com.teamdev.jxbrowser.ui.internal.rpc.CursorType;

import java.net.URL;
import java.util.Locale;
import java.util.Optional;

/**
 * The cursor images of the library, for the cursor types a toolkit has no cursor for.
 */
public final class BuiltInCursors {

    private BuiltInCursors() {
    }

    /**
     * Returns the image of the cursor type from {@code /cursors/<type>.png}, if there is one.
     */
    public static Optional<BuiltInCursorData> of(CursorType type) {
        String name = "/cursors/" + type.name().toLowerCase(Locale.ROOT) + ".png";
        return Optional.ofNullable(BuiltInCursors.class.getResource(name))
                       .map(resource -> new BuiltInCursorData(resource, Point.empty()));
    }

    /**
     * A cursor image and its hotspot.
     */
    public record BuiltInCursorData(URL resource, Point hotspot) {
    }
}
