/*
 * Builds the JavaFX node that displays a Browser. newInstance first rejects a GTK 2 setup on
 * Linux. The constructor then picks a render widget from the engine's rendering mode and the OS,
 * registers the JavaFX dialog callbacks on the browser and starts the suggestions listener. A
 * BrowserClosed subscription undoes those registrations once the browser closes. The browser, the
 * rendering mode and the render widget are fixed at construction and are shared by focus handling
 * and by the inner drag-and-drop controller, which also switches drag-and-drop on the render
 * widget in off-screen mode.
 */
package com.teamdev.jxbrowser.view.javafx;

import static com.teamdev.jxbrowser.deps.com.google.common.base.Preconditions.checkNotNull;
import static com.teamdev.jxbrowser.deps.com.google.common.base.Preconditions.checkState;
import static com.teamdev.jxbrowser.engine.RenderingMode.HARDWARE_ACCELERATED;
import static com.teamdev.jxbrowser.engine.RenderingMode.OFF_SCREEN;
import static com.teamdev.jxbrowser.internal.SystemProperties.getAsInt;
import static com.teamdev.jxbrowser.os.Environment.isLinux;
import static com.teamdev.jxbrowser.os.Environment.isMac;
import static com.teamdev.jxbrowser.os.Environment.isWindows;
import static java.lang.String.format;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.BrowserCallback;
import com.teamdev.jxbrowser.browser.callback.CreatePopupCallback;
import com.teamdev.jxbrowser.browser.event.BrowserClosed;
import com.teamdev.jxbrowser.browser.internal.BrowserImpl;
import com.teamdev.jxbrowser.browser.internal.BrowserWidget;
import com.teamdev.jxbrowser.browser.internal.callback.ShowDropdownCallback;
import com.teamdev.jxbrowser.callback.internal.DefaultCallbacks;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.internal.platform.win.MessageLoopHelper;
import com.teamdev.jxbrowser.internal.ui.HeadlessToolkits;
import com.teamdev.jxbrowser.logging.Logger;
import com.teamdev.jxbrowser.view.javafx.callback.DefaultAlertCallback;
import com.teamdev.jxbrowser.view.javafx.callback.DefaultBeforeFormRepostCallback;
import com.teamdev.jxbrowser.view.javafx.callback.DefaultBeforeUnloadCallback;
import com.teamdev.jxbrowser.view.javafx.callback.DefaultConfirmCallback;
import com.teamdev.jxbrowser.view.javafx.callback.DefaultOpenExternalAppCallback;
import com.teamdev.jxbrowser.view.javafx.callback.DefaultOpenFileCallback;
import com.teamdev.jxbrowser.view.javafx.callback.DefaultOpenFilesCallback;
import com.teamdev.jxbrowser.view.javafx.callback.DefaultOpenFolderCallback;
import com.teamdev.jxbrowser.view.javafx.callback.DefaultOpenPopupCallback;
import com.teamdev.jxbrowser.view.javafx.callback.DefaultPrintCallback;
import com.teamdev.jxbrowser.view.javafx.callback.DefaultPromptCallback;
import com.teamdev.jxbrowser.view.javafx.callback.DefaultRequestPdfDocumentPasswordCallback;
import com.teamdev.jxbrowser.view.javafx.callback.DefaultSaveAsPdfCallback;
import com.teamdev.jxbrowser.view.javafx.callback.DefaultSaveCreditCardCallback;
import com.teamdev.jxbrowser.view.javafx.callback.DefaultSaveFileCallback;
import com.teamdev.jxbrowser.view.javafx.callback.DefaultSavePasswordCallback;
import com.teamdev.jxbrowser.view.javafx.callback.DefaultSaveUserDataProfileCallback;
import com.teamdev.jxbrowser.view.javafx.callback.DefaultSelectClientCertificateCallback;
import com.teamdev.jxbrowser.view.javafx.callback.DefaultSelectColorCallback;
import com.teamdev.jxbrowser.view.javafx.callback.DefaultShowContextMenuCallback;
import com.teamdev.jxbrowser.view.javafx.callback.DefaultShowDropdownCallback;
import com.teamdev.jxbrowser.view.javafx.callback.DefaultStartCaptureSessionCallback;
import com.teamdev.jxbrowser.view.javafx.callback.DefaultStartDownloadCallback;
import com.teamdev.jxbrowser.view.javafx.callback.DefaultUpdatePasswordCallback;
import com.teamdev.jxbrowser.view.javafx.callback.DefaultUpdateUserDataProfileCallback;
import com.teamdev.jxbrowser.view.javafx.callback.internal.DefaultShowSuggestionsCallback;
import com.teamdev.jxbrowser.view.javafx.internal.RenderWidget;
import com.teamdev.jxbrowser.view.javafx.internal.WindowedWidget;
import com.teamdev.jxbrowser.view.javafx.internal.menu.SuggestionsListener;
import com.teamdev.jxbrowser.view.javafx.internal.offscreen.Graphics2dRenderWidget;
import com.teamdev.jxbrowser.view.javafx.internal.offscreen.IoSurfaceRenderWidget;
import com.teamdev.jxbrowser.view.javafx.internal.offscreen.OffScreenRenderWidget;

import javafx.scene.Node;
import javafx.scene.layout.StackPane;

/**
 * A JavaFX view that renders HTML content loaded in a Chromium Browser.
 *
 * <p>Example of creating a JavaFX view from a Browser:
 * <pre>{@code
 * BrowserView view = BrowserView.newInstance(browser);
 * }</pre>
 *
 * <p>An instance of {@code BrowserView} is shown in the following example where the view
 * is added to {@code javafx.scene.Scene} and displayed in a primary stage:
 * <pre>{@code
 * BrowserView view = BrowserView.newInstance(browser);
 *
 * // Create and set a scene for the stage to present BrowserView inside it.
 * Stage stage = new Stage();
 * Scene scene = new Scene(view, 920, 580);
 * stage.setScene(scene);
 *
 * // Display the stage
 * stage.show();
 * }</pre>
 *
 * @see Browser
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public final class BrowserView extends StackPane {

    /**
     * Compared against the jdk.gtk.version system property in checkEnvironment; only this exact
     * value is rejected.
     */
    private static final int GTK_VERSION_2 = 2;

    /**
     * Cast from the Browser given to newInstance, so any other Browser implementation fails with
     * ClassCastException in the constructor.
     */
    private final BrowserImpl browser;
    private final DragAndDrop dragAndDrop;

    /**
     * Holds every callback built in defaultCallbacks() so that the BrowserClosed handler can
     * unregister them together.
     */
    private final DefaultCallbacks<BrowserCallback> defaultCallbacks;
    /**
     * Kept as a field because the handler it refers to unsubscribes itself through it when the
     * browser closes.
     */
    private Subscription onBrowserClosed;

    /**
     * Read once from the engine options. createRenderWidget, the dropdown check and the
     * drag-and-drop controller all branch on it, so it must be set before defaultCallbacks() runs.
     */
    private final RenderingMode renderingMode;
    /**
     * Its concrete type depends on renderingMode and the OS; in OFF_SCREEN mode the drag-and-drop
     * controller casts it to OffScreenRenderWidget.
     */
    private final RenderWidget<?> renderWidget;

    /**
     * Creates a new {@code BrowserView} instance based on the {@code browser}.
     */
    public static BrowserView newInstance(Browser browser) {
        // Runs before construction, so an unsupported GTK version fails before any callback,
        // subscription or listener is set up.
        checkEnvironment();
        return new BrowserView(browser);
    }

    private BrowserView(Browser browser) {
        super();
        // Fails fast with NullPointerException before anything is logged, read or registered.
        checkNotNull(browser);
        Logger.debug("UI Toolkit: JavaFX");
        // Read only to log which keyboard input method is in effect; the constructor does not
        // otherwise use it.
        final boolean nativeInputMethod = Boolean.getBoolean("jxbrowser.use.native.keyboard.input");
        Logger.debug(format("Keyboard input method: %s", nativeInputMethod ? "native" : "Java"));
        this.browser = (BrowserImpl) browser;
        // Must come before defaultCallbacks() and createRenderWidget(), because both read
        // renderingMode.
        renderingMode = browser.engine().options().renderingMode();

        // Where the helper is supported, the thread that creates the view is marked as the
        // message-loop thread.
        if (MessageLoopHelper.isSupported()) {
            MessageLoopHelper.markAsMessageLoopThread();
        }

        // Besides building the callback set, this puts the custom dropdown callback on the widget
        // when that feature is enabled.
        defaultCallbacks = defaultCallbacks();
        // Throws IllegalStateException when the mode and OS match no widget, for example
        // HARDWARE_ACCELERATED on an OS other than macOS, Windows or Linux.
        renderWidget = createRenderWidget(browserWidget());

        // Created here so the close handler can capture it, but it is only started at the end of
        // the constructor.
        SuggestionsListener suggestionsListener = new SuggestionsListener(browser);

        // Reverses the constructor's setup: it unregisters the default callbacks, removes this
        // subscription itself, stops the suggestions listener and removes the custom dropdown
        // callback if one was set.
        onBrowserClosed = browser.on(BrowserClosed.class, event -> {
            defaultCallbacks.unregister();
            onBrowserClosed.unsubscribe();
            suggestionsListener.stopEventsProcessing();
            unregisterCustomDropdownIfNecessary();
        });

        dragAndDrop = new DragAndDropSupport();

        // Listener start and callback registration come last, after every field that the callbacks
        // and the close handler use has been assigned.
        suggestionsListener.startEventsProcessing();
        defaultCallbacks.register();
    }

    private BrowserWidget browserWidget() {
        return browser.widget();
    }

    @SuppressWarnings({"CodeBlock2Expr", "Convert2MethodRef"})
    private DefaultCallbacks<BrowserCallback> defaultCallbacks() {
        // Puts ShowDropdownCallback on the widget directly rather than into the DefaultCallbacks
        // set, which is why the close handler removes it separately.
        registerCustomDropdownIfNecessary();
        // The inline CreatePopupCallback always answers with a created popup. The dialog-based
        // callbacks receive this view as their parent.
        return DefaultCallbacks.of(browser)
                .add((CreatePopupCallback) (params) ->
                        CreatePopupCallback.Response.create())
                .add(new DefaultOpenPopupCallback())
                .add(new DefaultAlertCallback(this))
                .add(new DefaultConfirmCallback(this))
                .add(new DefaultPromptCallback(this))
                .add(new DefaultOpenFileCallback(this))
                .add(new DefaultOpenFilesCallback(this))
                .add(new DefaultOpenFolderCallback(this))
                .add(new DefaultSaveFileCallback(this))
                .add(new DefaultSaveAsPdfCallback(this))
                .add(new DefaultSelectColorCallback(this))
                .add(new DefaultBeforeUnloadCallback(this))
                .add(new DefaultSelectClientCertificateCallback(this))
                .add(new DefaultBeforeFormRepostCallback(this))
                .add(new DefaultPrintCallback())
                .add(new DefaultShowContextMenuCallback(this))
                .add(new DefaultStartDownloadCallback(this))
                .add(new DefaultStartCaptureSessionCallback())
                .add(new DefaultOpenExternalAppCallback(this))
                .add(new DefaultShowSuggestionsCallback(this))
                .add(new DefaultSavePasswordCallback(this))
                .add(new DefaultUpdatePasswordCallback(this))
                .add(new DefaultSaveCreditCardCallback(this))
                .add(new DefaultSaveUserDataProfileCallback(this))
                .add(new DefaultUpdateUserDataProfileCallback(this))
                .add(new DefaultRequestPdfDocumentPasswordCallback(this))
                .build();
    }

    private void registerCustomDropdownIfNecessary() {
        if (isCustomDropdownsEnabled()) {
            browserWidget().set(ShowDropdownCallback.class, new DefaultShowDropdownCallback(this));
        }
    }

    /**
     * Tests the same condition as registration, so removal is attempted only in the configuration
     * where registration happened.
     */
    private void unregisterCustomDropdownIfNecessary() {
        if (isCustomDropdownsEnabled()) {
            browser.widget().remove(ShowDropdownCallback.class);
        }
    }

    /**
     * True only for a headless toolkit combined with OFF_SCREEN rendering; in every other case
     * this view sets no ShowDropdownCallback.
     */
    private boolean isCustomDropdownsEnabled() {
        return HeadlessToolkits.isHeadlessToolkit() && renderingMode == OFF_SCREEN;
    }

    /**
     * OFF_SCREEN uses Graphics2dRenderWidget on any OS. HARDWARE_ACCELERATED uses
     * IoSurfaceRenderWidget on macOS and WindowedWidget on Windows or Linux. Every other
     * combination falls through to the exception.
     */
    private RenderWidget<?> createRenderWidget(BrowserWidget widget) {
        if (renderingMode == OFF_SCREEN) {
            return new Graphics2dRenderWidget(widget, this);
        }

        if (renderingMode == HARDWARE_ACCELERATED) {
            if (isMac()) {
                return new IoSurfaceRenderWidget(widget, this);
            }
            if (isWindows() || isLinux()) {
                return new WindowedWidget(widget, this);
            }
        }
        throw new IllegalStateException("Unsupported operating system");
    }

    public Browser getBrowser() {
        return browser;
    }

    @Override
    public void requestFocus() {
        super.requestFocus();
        // The StackPane takes focus first, then focus is passed on to the render widget's node
        // when the widget exposes one.
        renderWidget.node().ifPresent(Node::requestFocus);
    }

    /**
     * Obtains the {@code DragAndDrop} tool which controls the Drag-n-Drop feature for the current
     * view.
     *
     * @return {@code DragAndDrop} instance
     */
    public DragAndDrop dragAndDrop() {
        return dragAndDrop;
    }

    /**
     * Checked only on Linux. jdk.gtk.version defaults to Integer.MAX_VALUE when unset, so only an
     * explicit value of 2 fails, with IllegalStateException from checkState; a value of 3 or an
     * absent property passes.
     */
    private static void checkEnvironment() {
        if (isLinux()) {
            int gtkVersion = getAsInt("jdk.gtk.version", Integer.MAX_VALUE);
            checkState(gtkVersion != GTK_VERSION_2,
                       format("Unsupported GTK version: %d.", gtkVersion));
        }
    }

    /**
     * Keeps the browser's drag-and-drop state and the off-screen widget's state in step; in the
     * other rendering modes only the browser side is switched.
     */
    private class DragAndDropSupport implements DragAndDrop {

        @Override
        public void enable() {
            // The browser side is enabled before the widget, and disable() below works in the
            // reverse order.
            browser.dragAndDrop().enable();
            if (renderingMode == OFF_SCREEN) {
                ((OffScreenRenderWidget) renderWidget).enableDragAndDrop();
            }
        }

        @Override
        public void disable() {
            if (renderingMode == OFF_SCREEN) {
                ((OffScreenRenderWidget) renderWidget).disableDragAndDrop();
            }
            browser.dragAndDrop().disable();
        }

        @Override
        public boolean isEnabled() {
            // Reports only the browser's state, read synchronously; the render widget's state is
            // not consulted.
            return browser.dragAndDrop().isEnabledSync();
        }
    }
}
