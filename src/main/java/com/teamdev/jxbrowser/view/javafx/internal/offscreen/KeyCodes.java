/*
 * Builds a fixed table from JavaFX key codes to JxBrowser key codes, and hands it out through
 * instance(). The table is an instance field of the only KeyCodes object. That object is created
 * by the nested enum's constant when the enum is first initialized, so the builder chain runs on
 * the first instance() call and never again. Each JavaFX key is wrapped with Key.of before being
 * paired with its JxBrowser constant.
 */
package com.teamdev.jxbrowser.view.javafx.internal.offscreen;

import com.teamdev.jxbrowser.internal.ui.ToolkitKeyCodes;

import javafx.scene.input.KeyCode;

import static com.teamdev.jxbrowser.ui.KeyCode.*;
import static javafx.scene.input.KeyCode.*;

/**
 * Maps {@linkplain javafx.scene.input.KeyCode JavaFX key codes} to
 * abstract JxBrowser {@linkplain com.teamdev.jxbrowser.ui.KeyCode key codes}.
 */
final class KeyCodes {

    /**
     * Several JavaFX keys share one target, so the mapping is many-to-one and cannot be inverted:
     * ALT and ALT_GRAPH give KEY_CODE_MENU, WINDOWS and COMMAND give KEY_CODE_LWIN,
     * KP_UP..KP_RIGHT give the same codes as UP..RIGHT, and EQUALS and PLUS give
     * KEY_CODE_OEM_PLUS. Bare names such as A or F1 resolve to the JavaFX enum and KEY_CODE_*
     * names to the JxBrowser enum, both through static imports. A name that exists in both enums
     * would be ambiguous and fail to compile.
     */
    private final ToolkitKeyCodes<Key> codes =
            ToolkitKeyCodes.<Key>newBuilder()
                           .add(Key.of(SHIFT), KEY_CODE_SHIFT)
                           .add(Key.of(CONTROL), KEY_CODE_CONTROL)
                           .add(Key.of(ALT), KEY_CODE_MENU)
                           .add(Key.of(ALT_GRAPH), KEY_CODE_MENU)
                           .add(Key.of(WINDOWS), KEY_CODE_LWIN)
                           .add(Key.of(COMMAND), KEY_CODE_LWIN)
                           .add(Key.of(ENTER), KEY_CODE_RETURN)
                           .add(Key.of(BACK_SPACE), KEY_CODE_BACK)
                           .add(Key.of(TAB), KEY_CODE_TAB)
                           .add(Key.of(CANCEL), KEY_CODE_CANCEL)
                           .add(Key.of(CLEAR), KEY_CODE_CLEAR)
                           .add(Key.of(PAUSE), KEY_CODE_PAUSE)
                           .add(Key.of(CAPS), KEY_CODE_CAPITAL)
                           .add(Key.of(ESCAPE), KEY_CODE_ESCAPE)
                           .add(Key.of(SPACE), KEY_CODE_SPACE)
                           .add(Key.of(PAGE_UP), KEY_CODE_PRIOR)
                           .add(Key.of(PAGE_DOWN), KEY_CODE_NEXT)
                           .add(Key.of(END), KEY_CODE_END)
                           .add(Key.of(HOME), KEY_CODE_HOME)
                           .add(Key.of(LEFT), KEY_CODE_LEFT)
                           .add(Key.of(UP), KEY_CODE_UP)
                           .add(Key.of(RIGHT), KEY_CODE_RIGHT)
                           .add(Key.of(DOWN), KEY_CODE_DOWN)
                           .add(Key.of(COMMA), KEY_CODE_OEM_COMMA)
                           .add(Key.of(MINUS), KEY_CODE_OEM_MINUS)
                           .add(Key.of(PERIOD), KEY_CODE_OEM_PERIOD)
                           .add(Key.of(SLASH), KEY_CODE_OEM_2)
                           .add(Key.of(CONTEXT_MENU), KEY_CODE_APPS)
                           .add(Key.of(DIGIT0), KEY_CODE_0)
                           .add(Key.of(DIGIT1), KEY_CODE_1)
                           .add(Key.of(DIGIT2), KEY_CODE_2)
                           .add(Key.of(DIGIT3), KEY_CODE_3)
                           .add(Key.of(DIGIT4), KEY_CODE_4)
                           .add(Key.of(DIGIT5), KEY_CODE_5)
                           .add(Key.of(DIGIT6), KEY_CODE_6)
                           .add(Key.of(DIGIT7), KEY_CODE_7)
                           .add(Key.of(DIGIT8), KEY_CODE_8)
                           .add(Key.of(DIGIT9), KEY_CODE_9)
                           .add(Key.of(A), KEY_CODE_A)
                           .add(Key.of(B), KEY_CODE_B)
                           .add(Key.of(C), KEY_CODE_C)
                           .add(Key.of(D), KEY_CODE_D)
                           .add(Key.of(E), KEY_CODE_E)
                           .add(Key.of(F), KEY_CODE_F)
                           .add(Key.of(G), KEY_CODE_G)
                           .add(Key.of(H), KEY_CODE_H)
                           .add(Key.of(I), KEY_CODE_I)
                           .add(Key.of(J), KEY_CODE_J)
                           .add(Key.of(K), KEY_CODE_K)
                           .add(Key.of(L), KEY_CODE_L)
                           .add(Key.of(M), KEY_CODE_M)
                           .add(Key.of(N), KEY_CODE_N)
                           .add(Key.of(O), KEY_CODE_O)
                           .add(Key.of(P), KEY_CODE_P)
                           .add(Key.of(Q), KEY_CODE_Q)
                           .add(Key.of(R), KEY_CODE_R)
                           .add(Key.of(S), KEY_CODE_S)
                           .add(Key.of(T), KEY_CODE_T)
                           .add(Key.of(U), KEY_CODE_U)
                           .add(Key.of(V), KEY_CODE_V)
                           .add(Key.of(W), KEY_CODE_W)
                           .add(Key.of(X), KEY_CODE_X)
                           .add(Key.of(Y), KEY_CODE_Y)
                           .add(Key.of(Z), KEY_CODE_Z)
                           .add(Key.of(NUMPAD0), KEY_CODE_NUMPAD0)
                           .add(Key.of(NUMPAD1), KEY_CODE_NUMPAD1)
                           .add(Key.of(NUMPAD2), KEY_CODE_NUMPAD2)
                           .add(Key.of(NUMPAD3), KEY_CODE_NUMPAD3)
                           .add(Key.of(NUMPAD4), KEY_CODE_NUMPAD4)
                           .add(Key.of(NUMPAD5), KEY_CODE_NUMPAD5)
                           .add(Key.of(NUMPAD6), KEY_CODE_NUMPAD6)
                           .add(Key.of(NUMPAD7), KEY_CODE_NUMPAD7)
                           .add(Key.of(NUMPAD8), KEY_CODE_NUMPAD8)
                           .add(Key.of(NUMPAD9), KEY_CODE_NUMPAD9)
                           .add(Key.of(MULTIPLY), KEY_CODE_MULTIPLY)
                           .add(Key.of(ADD), KEY_CODE_ADD)
                           .add(Key.of(SEPARATOR), KEY_CODE_SEPARATOR)
                           .add(Key.of(SUBTRACT), KEY_CODE_SUBTRACT)
                           .add(Key.of(DECIMAL), KEY_CODE_DECIMAL)
                           .add(Key.of(DIVIDE), KEY_CODE_DIVIDE)
                           .add(Key.of(DELETE), KEY_CODE_DELETE)
                           .add(Key.of(NUM_LOCK), KEY_CODE_NUMLOCK)
                           .add(Key.of(SCROLL_LOCK), KEY_CODE_SCROLL)
                           .add(Key.of(F1), KEY_CODE_F1)
                           .add(Key.of(F2), KEY_CODE_F2)
                           .add(Key.of(F3), KEY_CODE_F3)
                           .add(Key.of(F4), KEY_CODE_F4)
                           .add(Key.of(F5), KEY_CODE_F5)
                           .add(Key.of(F6), KEY_CODE_F6)
                           .add(Key.of(F7), KEY_CODE_F7)
                           .add(Key.of(F8), KEY_CODE_F8)
                           .add(Key.of(F9), KEY_CODE_F9)
                           .add(Key.of(F10), KEY_CODE_F10)
                           .add(Key.of(F11), KEY_CODE_F11)
                           .add(Key.of(F12), KEY_CODE_F12)
                           .add(Key.of(F13), KEY_CODE_F13)
                           .add(Key.of(F14), KEY_CODE_F14)
                           .add(Key.of(F15), KEY_CODE_F15)
                           .add(Key.of(F16), KEY_CODE_F16)
                           .add(Key.of(F17), KEY_CODE_F17)
                           .add(Key.of(F18), KEY_CODE_F18)
                           .add(Key.of(F19), KEY_CODE_F19)
                           .add(Key.of(F20), KEY_CODE_F20)
                           .add(Key.of(F21), KEY_CODE_F21)
                           .add(Key.of(F22), KEY_CODE_F22)
                           .add(Key.of(F23), KEY_CODE_F23)
                           .add(Key.of(F24), KEY_CODE_F24)
                           .add(Key.of(PRINTSCREEN), KEY_CODE_SNAPSHOT)
                           .add(Key.of(INSERT), KEY_CODE_INSERT)
                           .add(Key.of(HELP), KEY_CODE_HELP)
                           .add(Key.of(BACK_QUOTE), KEY_CODE_OEM_3)
                           .add(Key.of(QUOTE), KEY_CODE_OEM_7)
                           .add(Key.of(KP_UP), KEY_CODE_UP)
                           .add(Key.of(KP_DOWN), KEY_CODE_DOWN)
                           .add(Key.of(KP_LEFT), KEY_CODE_LEFT)
                           .add(Key.of(KP_RIGHT), KEY_CODE_RIGHT)
                           .add(Key.of(AT), KEY_CODE_ATTN)
                           .add(Key.of(SEMICOLON), KEY_CODE_OEM_1)
                           .add(Key.of(OPEN_BRACKET), KEY_CODE_OEM_4)
                           .add(Key.of(BACK_SLASH), KEY_CODE_OEM_5)
                           .add(Key.of(CLOSE_BRACKET), KEY_CODE_OEM_6)
                           .add(Key.of(EQUALS), KEY_CODE_OEM_PLUS)
                           .add(Key.of(PLUS), KEY_CODE_OEM_PLUS)
                           .build();

    /**
     * Returns the table owned by the single KeyCodes instance. The first call triggers
     * initialization of Singleton, which the JVM performs once under its class-initialization
     * lock, so concurrent first callers all see the same fully built table.
     */
    static ToolkitKeyCodes<Key> instance() {
        return Singleton.INSTANCE.value.codes;
    }

    /**
     * Private so that the only instance is the one held by Singleton.
     */
    private KeyCodes() {
    }

    /**
     * Holder enum: its constant, and with it the KeyCodes instance and its table, is created when
     * Singleton is first used rather than when KeyCodes is loaded. As an enum constant it cannot
     * be instantiated again through reflection or deserialization.
     */
    private enum Singleton {
        INSTANCE;

        /**
         * Built during Singleton's static initialization. If the builder chain throws, the first
         * instance() call gets ExceptionInInitializerError and later calls get
         * NoClassDefFoundError.
         */
        private final KeyCodes value = new KeyCodes();
    }
}
