/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.ui.internal.rpc;

/**
 * The cursors the page asks for.
 */
public enum CursorType {
    POINTER,
    CROSS,
    HAND,
    WAIT,
    I_BEAM,
    NONE,
    NORTH_RESIZE,
    EAST_RESIZE,
    SOUTH_RESIZE,
    WEST_RESIZE,
    NORTH_EAST_RESIZE,
    SOUTH_EAST_RESIZE,
    NORTH_WEST_RESIZE,
    SOUTH_WEST_RESIZE,
    NORTH_SOUTH_RESIZE,
    EAST_WEST_RESIZE,
    NORTH_EAST_SOUTH_WEST_RESIZE,
    NORTH_WEST_SOUTH_EAST_RESIZE,
    MOVE,
    CUSTOM
}
