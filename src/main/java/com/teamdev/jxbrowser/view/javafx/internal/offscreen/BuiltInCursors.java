/*
 * Builds one shared table that maps the browser's cursor types to JavaFX's predefined cursors and
 * hands it out through instance(). The table is built in the Holder enum constructor, so it is
 * created once, on the first call to instance(). JVM class initialization makes that first build
 * thread-safe without explicit locking. Two-way resize types reuse one-way JavaFX cursors, and the
 * move cursor is registered everywhere except macOS.
 */
package com.teamdev.jxbrowser.view.javafx.internal.offscreen;

import com.teamdev.jxbrowser.os.Environment;
import com.teamdev.jxbrowser.ui.internal.ToolkitCursors;
import com.teamdev.jxbrowser.ui.internal.rpc.CursorType;

import javafx.scene.Cursor;

/**
 * The built-in cursors used in off-screen rendering mode.
 *
 * <p>Maps the cursor types to built-in JavaFX cursors. The move cursor is not used on macOS.
 */
final class BuiltInCursors {

    /**
     * Only static access through instance() is intended, so no instances are made.
     */
    private BuiltInCursors() {
    }

    static ToolkitCursors<Cursor> instance() {
        return Holder.INSTANCE.cursors;
    }

    /**
     * The enum's single constant is initialized when Holder is first touched, which gives lazy,
     * once-only construction of the table.
     */
    private enum Holder {

        INSTANCE;

        private final ToolkitCursors<Cursor> cursors;

        Holder() {
            // JavaFX has no separate two-way or diagonal-axis cursors here, so NORTH_SOUTH reuses
            // N_RESIZE, EAST_WEST reuses E_RESIZE, and the two diagonal axes reuse NE_RESIZE and
            // NW_RESIZE.
            ToolkitCursors.Builder<Cursor> builder = ToolkitCursors.<Cursor>newBuilder()
                    .add(CursorType.POINTER, Cursor.DEFAULT)
                    .add(CursorType.CROSS, Cursor.CROSSHAIR)
                    .add(CursorType.HAND, Cursor.HAND)
                    .add(CursorType.WAIT, Cursor.WAIT)
                    .add(CursorType.I_BEAM, Cursor.TEXT)
                    .add(CursorType.NONE, Cursor.NONE)
                    .add(CursorType.NORTH_RESIZE, Cursor.N_RESIZE)
                    .add(CursorType.EAST_RESIZE, Cursor.E_RESIZE)
                    .add(CursorType.SOUTH_RESIZE, Cursor.S_RESIZE)
                    .add(CursorType.WEST_RESIZE, Cursor.W_RESIZE)
                    .add(CursorType.NORTH_EAST_RESIZE, Cursor.NE_RESIZE)
                    .add(CursorType.SOUTH_EAST_RESIZE, Cursor.SE_RESIZE)
                    .add(CursorType.NORTH_WEST_RESIZE, Cursor.NW_RESIZE)
                    .add(CursorType.SOUTH_WEST_RESIZE, Cursor.SW_RESIZE)
                    .add(CursorType.NORTH_SOUTH_RESIZE, Cursor.N_RESIZE)
                    .add(CursorType.EAST_WEST_RESIZE, Cursor.E_RESIZE)
                    .add(CursorType.NORTH_EAST_SOUTH_WEST_RESIZE, Cursor.NE_RESIZE)
                    .add(CursorType.NORTH_WEST_SOUTH_EAST_RESIZE, Cursor.NW_RESIZE);
            // On macOS the MOVE entry is left out, so this table supplies no cursor for that type
            // there.
            if (!Environment.isMac()) {
                builder.add(CursorType.MOVE, Cursor.MOVE);
            }
            // Built after the conditional add so that MOVE, when allowed, is part of the table.
            this.cursors = builder.build();
        }
    }
}
