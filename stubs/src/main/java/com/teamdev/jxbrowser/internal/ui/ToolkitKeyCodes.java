/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.internal.ui;

import com.teamdev.jxbrowser.ui.KeyCode;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the keys of a UI toolkit to key codes.
 */
public final class ToolkitKeyCodes<K> {

    private final Map<K, KeyCode> codes;

    private ToolkitKeyCodes(Map<K, KeyCode> codes) {
        this.codes = codes;
    }

    public static <K> Builder<K> newBuilder() {
        return new Builder<>();
    }

    /**
     * Returns the key code of the key, or {@link KeyCode#KEY_CODE_UNKNOWN}.
     */
    public KeyCode toKeyCode(K key) {
        return codes.getOrDefault(key, KeyCode.KEY_CODE_UNKNOWN);
    }

    public static final class Builder<K> {

        private final Map<K, KeyCode> codes = new HashMap<>();

        public Builder<K> add(K key, KeyCode keyCode) {
            codes.putIfAbsent(key, keyCode);
            return this;
        }

        public ToolkitKeyCodes<K> build() {
            return new ToolkitKeyCodes<>(Map.copyOf(codes));
        }
    }
}
