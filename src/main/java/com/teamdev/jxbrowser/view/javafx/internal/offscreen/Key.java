/*
 * Wraps a JavaFX KeyCode as a toolkit key. Every key gets the single location value NONE, so keys
 * built from events differ only by code.
 */
package com.teamdev.jxbrowser.view.javafx.internal.offscreen;

import com.teamdev.jxbrowser.internal.ui.ToolkitKey;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

final class Key extends ToolkitKey<KeyCode, Key.FxLocation> {

    private Key(KeyCode keyCode) {
        super(keyCode, FxLocation.NONE);
    }

    static Key of(KeyCode keyCode) {
        return new Key(keyCode);
    }

    static Key from(KeyEvent event) {
        return of(event.getCode());
    }

    enum FxLocation {
        NONE
    }
}
