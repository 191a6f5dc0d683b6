/*
 * Adapts the shared cursor factory to JavaFX, where both the stored cursor type and the toolkit
 * cursor type are javafx.scene.Cursor. Predefined cursors come from the BuiltInCursors table.
 * Bundled cursor resources and browser-supplied bitmaps become ImageCursor instances with their
 * hotspot. Cursor.DEFAULT serves as the fallback.
 */
package com.teamdev.jxbrowser.view.javafx.internal.offscreen;

import com.teamdev.jxbrowser.ui.Bitmap;
import com.teamdev.jxbrowser.ui.Point;
import com.teamdev.jxbrowser.ui.Size;
import com.teamdev.jxbrowser.view.javafx.internal.graphics.CursorImage;

import javafx.geometry.Dimension2D;
import javafx.scene.Cursor;
import javafx.scene.ImageCursor;
import javafx.scene.image.Image;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * The factory to create JavaFX cursors from images or using built-in cursors.
 */
@ParametersAreNonnullByDefault
final class CursorFactory extends com.teamdev.jxbrowser.ui.internal.CursorFactory<Cursor, Cursor> {

    /**
     * Creates a factory that relies on the built-in JavaFX cursors. See {@link BuiltInCursors} for
     * the reference.
     */
    CursorFactory() {
        super(BuiltInCursors.instance());
    }

    /**
     * Identity mapping, since entries of the built-in table are already JavaFX cursors.
     */
    @Override
    protected Cursor toolkitCursor(Cursor cursor) {
        return cursor;
    }

    @Override
    protected Cursor builtInCursor(
            com.teamdev.jxbrowser.ui.internal.BuiltInCursors.BuiltInCursorData data) {
        // The resource URL is passed as a string, which Image loads directly.
        Image image = new Image(data.resource().toString());
        return cursorFromImage(image, data.hotspot());
    }

    @Override
    protected Cursor customCursor(Bitmap bitmap, Point hotspot) {
        // When the platform reports no usable image cursor size, the bitmap is not converted and
        // the default arrow is used instead.
        if (customCursorForbiddenByOs(bitmap.size())) {
            return defaultCursor();
        }
        Image cursorImage = CursorImage.toToolkit(bitmap);
        return cursorFromImage(cursorImage, hotspot);
    }

    @Override
    protected Cursor defaultCursor() {
        return Cursor.DEFAULT;
    }

    private boolean customCursorForbiddenByOs(Size cursorSize) {
        Dimension2D bestCursorSize = ImageCursor.getBestSize(cursorSize.width(),
                                                             cursorSize.height());
        // ImageCursor.getBestSize returns 0 by 0 when image cursors are unsupported; both values
        // are truncated to int, so a result such as 0.4 by 0.4 also counts as unsupported.
        return (int) bestCursorSize.getWidth() == 0 && (int) bestCursorSize.getHeight() == 0;
    }

    private static Cursor cursorFromImage(Image image, Point cursorHotspot) {
        return new ImageCursor(image, cursorHotspot.x(), cursorHotspot.y());
    }
}
