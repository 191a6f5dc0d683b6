/*
 * Checks how BrowserView turns JavaFX key, mouse, scroll, input method, focus and drag events into
 * input for the browser widget, and how page-side changes (cursor, tooltip, focus handoff, drags
 * the page starts, and web dialogs) show up in the scene. Most events are fired directly at the
 * content node on the JavaFX thread, and the outcome is read back from widget.events() as typed
 * input objects or from widget.log() as strings. Form places the view between two buttons so that
 * focus can leave the page in either direction. The drag test instead moves the real mouse with a
 * Robot, because a drag gesture needs real input.
 */
package com.teamdev.jxbrowser.view.javafx;

import static com.teamdev.jxbrowser.ui.KeyCode.KEY_CODE_A;
import static com.teamdev.jxbrowser.ui.KeyCode.KEY_CODE_B;
import static com.teamdev.jxbrowser.ui.KeyCode.KEY_CODE_TAB;
import static com.teamdev.jxbrowser.ui.KeyCode.KEY_CODE_UNKNOWN;
import static com.teamdev.jxbrowser.view.javafx.ShownView.onFx;
import static com.teamdev.jxbrowser.view.javafx.ShownView.waitFor;
import static java.util.stream.Collectors.toList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teamdev.jxbrowser.browser.internal.BrowserImpl;
import com.teamdev.jxbrowser.browser.internal.BrowserWidget;
import com.teamdev.jxbrowser.browser.internal.WebDialog;
import com.teamdev.jxbrowser.browser.internal.callback.CreateWebDialogCallback;
import com.teamdev.jxbrowser.browser.internal.callback.PaintWebDialogCallback;
import com.teamdev.jxbrowser.browser.internal.callback.StartDragCallback;
import com.teamdev.jxbrowser.browser.internal.callback.TakeFocusCallback;
import com.teamdev.jxbrowser.browser.internal.rpc.CreateWebDialog;
import com.teamdev.jxbrowser.browser.internal.rpc.CursorChanged;
import com.teamdev.jxbrowser.browser.internal.rpc.DialogBoundsUpdated;
import com.teamdev.jxbrowser.browser.internal.rpc.DialogClosed;
import com.teamdev.jxbrowser.browser.internal.rpc.DragCursorUpdated;
import com.teamdev.jxbrowser.browser.internal.rpc.DragOperation;
import com.teamdev.jxbrowser.browser.internal.rpc.DropData;
import com.teamdev.jxbrowser.browser.internal.rpc.StartDrag;
import com.teamdev.jxbrowser.browser.internal.rpc.TakeFocus;
import com.teamdev.jxbrowser.browser.internal.rpc.TooltipChanged;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.ui.KeyModifiers;
import com.teamdev.jxbrowser.ui.Point;
import com.teamdev.jxbrowser.ui.Size;
import com.teamdev.jxbrowser.ui.event.KeyInput;
import com.teamdev.jxbrowser.ui.event.MouseInput;
import com.teamdev.jxbrowser.ui.event.MouseWheel;
import com.teamdev.jxbrowser.ui.internal.rpc.Bitmap;
import com.teamdev.jxbrowser.ui.internal.rpc.CursorType;
import com.teamdev.jxbrowser.ui.internal.rpc.Rect;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.scene.input.DragEvent;
import javafx.scene.input.InputMethodEvent;
import javafx.scene.input.InputMethodHighlight;
import javafx.scene.input.InputMethodTextRun;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.robot.Robot;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

class InputTest {

    /**
     * Modifier sets for events with no keys held and with only Shift held.
     */
    private static final KeyModifiers NONE = KeyModifiers.newBuilder().build();
    private static final KeyModifiers SHIFT = KeyModifiers.newBuilder().shiftDown(true).build();

    @Test
    void forwardsTheKeysOfTheCanvasAndKeepsTraversalKeysInThePage() {
        try (ShownView shown = ShownView.offScreen()) {
            List<KeyCode> leftThePage = new ArrayList<>();
            onFx(() -> {
                // The handler on the view records the key presses that bubble past the content
                // node, meaning those the content did not consume.
                shown.view.addEventHandler(KeyEvent.KEY_PRESSED, e -> leftThePage.add(e.getCode()));
                shown.content().requestFocus();
                return null;
            });
            // Key events are only sent once the widget has focus.
            waitFor(shown.widget::isFocused);
            fire(shown.content(), key(KeyEvent.KEY_PRESSED, KeyCode.A, "A", true));
            fire(shown.content(), key(KeyEvent.KEY_TYPED, KeyCode.UNDEFINED, "A", true));
            fire(shown.content(), key(KeyEvent.KEY_PRESSED, KeyCode.TAB, "\t", false));
            // POWER has no browser key code, so it must arrive as an unknown key with the
            // character '\0'.
            fire(shown.content(), key(KeyEvent.KEY_PRESSED, KeyCode.POWER, "", false));

            // A press takes its character from the event text and a typed event from its
            // character. Tab is forwarded to the page like any other key.
            assertEquals(List.of(
                    new KeyInput(KeyInput.Type.PRESSED, KEY_CODE_A, 'A', SHIFT),
                    new KeyInput(KeyInput.Type.TYPED, KEY_CODE_UNKNOWN, 'A', SHIFT),
                    new KeyInput(KeyInput.Type.PRESSED, KEY_CODE_TAB, '\t', NONE),
                    new KeyInput(KeyInput.Type.PRESSED, KEY_CODE_UNKNOWN, '\0', NONE)),
                         events(shown.widget, KeyInput.class));
            // Only A and POWER bubble up to the view. Tab is consumed, so JavaFX focus traversal
            // does not take focus out of the page, and typed events are not KEY_PRESSED, so they
            // are not recorded.
            assertEquals(List.of(KeyCode.A, KeyCode.POWER), leftThePage);
        }
    }

    @Test
    void sendsMousePressesAndWheelTurnsAtThePointInTheCanvas() {
        try (ShownView shown = ShownView.offScreen()) {
            onFx(() -> {
                // The padding puts the content node 20 pixels to the right and 10 pixels down
                // inside the view.
                shown.view.setPadding(new Insets(10, 0, 0, 20));
                return null;
            });
            waitFor(() -> shown.content().getLayoutX() == 20 && shown.content().getLayoutY() == 10);
            // The given x and y are scene coordinates, so the point in the content node is (50 -
            // 20, 60 - 10) = (30, 50). The screen point (500, 400) is passed through unchanged.
            fire(shown.content(), new MouseEvent(MouseEvent.MOUSE_PRESSED, 50, 60, 500, 400,
                    MouseButton.PRIMARY, 1, false, false, false, false,
                    true, false, false, false, false, true, null));
            // Control is held and the deltas are 3 and -40, which checks that both axes and the
            // modifiers reach the wheel event.
            fire(shown.content(), new ScrollEvent(ScrollEvent.SCROLL, 50, 60, 500, 400,
                    false, true, false, false, false, false, 3, -40, 3, -40,
                    ScrollEvent.HorizontalTextScrollUnits.NONE, 0,
                    ScrollEvent.VerticalTextScrollUnits.NONE, 0, 0, null));

            assertEquals(List.of(new MouseInput(MouseInput.Type.PRESSED, Point.of(30, 50),
                                                Point.of(500, 400),
                                                com.teamdev.jxbrowser.ui.MouseButton.PRIMARY, 1,
                                                NONE)),
                         events(shown.widget, MouseInput.class));
            // The wheel event uses the same local point as the press, (30, 50), and keeps the raw
            // deltas.
            MouseWheel wheel = events(shown.widget, MouseWheel.class).get(0);
            assertEquals(Point.of(30, 50), wheel.location());
            assertEquals(Point.of(500, 400), wheel.locationOnScreen());
            assertEquals(3, wheel.deltaX());
            assertEquals(-40, wheel.deltaY());
            assertTrue(wheel.keyModifiers().controlDown());
        }
    }

    @Test
    void followsTheFocusOfTheCanvasAndPassesItOnWhenThePageGivesItAway() {
        try (Form form = new Form()) {
            // With focus on the canvas, the page giving focus away forwards moves it to the next
            // button, and giving it away backwards moves it to the previous button. In both cases
            // the widget must lose focus.
            focus(form.content());
            waitFor(form.widget::isFocused);
            takeFocus(form.widget, true);
            waitFor(form.after::isFocused);
            assertFalse(form.widget.isFocused());

            focus(form.content());
            waitFor(form.widget::isFocused);
            takeFocus(form.widget, false);
            waitFor(form.before::isFocused);
            assertFalse(form.widget.isFocused());
        }
    }

    @Test
    void composesAndCommitsTextAndCancelsTheCompositionWhenFocusIsLost() {
        try (Form form = new Form()) {
            Node canvas = form.content();
            focus(canvas);
            waitFor(form.widget::isFocused);
            // An unselected run is sent as a thin span and a selected run as a thick span,
            // covering [0, 1) and [1, 2) of "にほ".
            fire(canvas, ime(List.of(run("に", InputMethodHighlight.UNSELECTED_RAW),
                                     run("ほ", InputMethodHighlight.SELECTED_RAW)), ""));
            // This key press comes while a composition is active, so it does not reach the page,
            // as the key list at the end shows.
            fire(canvas, key(KeyEvent.KEY_PRESSED, KeyCode.H, "h", false));
            // Committed text is sent as commitText and ends the composition, so the next key press
            // is forwarded.
            fire(canvas, ime(List.of(), "日本"));
            fire(canvas, key(KeyEvent.KEY_PRESSED, KeyCode.A, "a", false));
            fire(canvas, ime(List.of(run("ご", InputMethodHighlight.UNSELECTED_RAW)), ""));
            fire(canvas, ime(List.of(), "")); // The input method clears the composition.
            fire(canvas, key(KeyEvent.KEY_PRESSED, KeyCode.B, "b", false));
            fire(canvas, ime(List.of(run("ご", InputMethodHighlight.UNSELECTED_RAW)), ""));
            // Focus leaves while "ご" is still being composed, so the view must cancel the
            // composition; this gives the second cancelComposition.
            focus(form.after);
            waitFor(() -> !form.widget.isFocused());

            List<String> log = form.widget.log();
            assertEquals(List.of("ime setComposition にほ [ImeTextSpan[start=0, end=1, thick=false], "
                                 + "ImeTextSpan[start=1, end=2, thick=true]]",
                                 "ime commitText 日本",
                                 "ime setComposition ご [ImeTextSpan[start=0, end=1, thick=false]]",
                                 "ime cancelComposition",
                                 "ime setComposition ご [ImeTextSpan[start=0, end=1, thick=false]]",
                                 "ime cancelComposition"),
                         log.stream().filter(call -> call.startsWith("ime")).collect(toList()));
            // Only the presses made outside a composition reach the page, so H is missing.
            assertEquals(List.of(KEY_CODE_A, KEY_CODE_B),
                         events(form.widget, KeyInput.class).stream().map(KeyInput::keyCode)
                                                            .collect(toList()));
        }
    }

    @Test
    void showsTheCursorAndTooltipOfThePage() {
        try (ShownView shown = ShownView.offScreen()) {
            // The page's hand cursor must become the view's JavaFX hand cursor.
            shown.widget.fire(new CursorChanged(CursorType.HAND, null, null));
            waitFor(() -> shown.view.getCursor() == Cursor.HAND);

            shown.widget.fire(new TooltipChanged("Open the link"));
            // The tooltip appears on the content node with the page's text, and an empty text
            // removes it again.
            waitFor(() -> tooltip(shown.content()) != null);
            assertEquals("Open the link", onFx(() -> tooltip(shown.content()).getText()));
            shown.widget.fire(new TooltipChanged(""));
            waitFor(() -> tooltip(shown.content()) == null);
        }
    }

    @Test
    void dropsTheDataOfADragThePageStartsIntoThePage() {
        try (ShownView shown = ShownView.offScreen()) {
            waitFor(() -> shown.widget.bounds() != null); // The canvas is laid out for the mouse.
            // Robot has to be created and used on the JavaFX thread.
            Robot robot = onFx(Robot::new);
            Point2D start = onFx(() -> shown.content().localToScreen(100, 100));
            onFx(() -> {
                // A real mouse press at (100, 100) in the content node gives the drag a real
                // gesture to start from.
                robot.mouseMove(start);
                robot.mousePress(MouseButton.PRIMARY);
                return null;
            });
            // Calls the browser's StartDragCallback as the page would when it starts dragging the
            // plain text "dragged".
            shown.browser.dragAndDrop().callback(StartDragCallback.class).orElseThrow()
                         .on(new StartDrag.Request(new DropData("dragged", "", "", List.of()),
                                                   Point.of(0, 0), Bitmap.newBuilder().build(),
                                                   Bitmap.newBuilder().build()));
            // The drag starts here and runs in a nested event loop till the mouse is released.
            Platform.runLater(() -> robot.mouseMove(start.add(10, 10)));
            // The page reports that it accepts a copy here, so the drag goes on as a copy.
            shown.widget.fire(new DragCursorUpdated(DragOperation.DRAG_OPERATION_COPY));
            onFx(() -> {
                robot.mouseMove(start.add(40, 20));
                return null;
            });
            // The drag-over point is local to the content: (100 + 40, 100 + 20) = (140, 120).
            waitFor(() -> logged(shown.widget, "dragOver Value[x=140, y=120]"));
            onFx(() -> {
                // Releasing the button ends the nested drag loop with a drop. The mouse is then
                // moved away so it no longer rests over the view.
                robot.mouseRelease(MouseButton.PRIMARY);
                robot.mouseMove(0, 0);
                return null;
            });
            waitFor(() -> logged(shown.widget, "dragEnd"));

            // Only plain text was set in DropData, so the drag-enter metadata lists just
            // text/plain.
            assertTrue(logged(shown.widget, "dragEnter DropMetadata[mimeTypes=[text/plain]]"));
            assertTrue(logged(shown.widget, "drop DropData[plainText=dragged, html=, url=, "
                                            + "fileNames=[]] Value[x=140, y=120]"));
        }
    }

    @Test
    void stopsAndRestartsTheDragAndDropOfThePage() {
        try (ShownView shown = ShownView.offScreen()) {
            onFx(() -> {
                // Disabling removes the browser's StartDragCallback and stops forwarding drag
                // events, so the exit fired next must not be logged as dragLeave.
                shown.view.dragAndDrop().disable();
                shown.content().fireEvent(dragExited());
                return null;
            });
            assertFalse(shown.view.dragAndDrop().isEnabled());
            assertFalse(shown.browser.dragAndDrop().callback(StartDragCallback.class).isPresent());
            assertFalse(logged(shown.widget, "dragLeave"));

            onFx(() -> {
                // After enabling again, the callback is back and the same exit event is forwarded
                // as dragLeave.
                shown.view.dragAndDrop().enable();
                shown.content().fireEvent(dragExited());
                return null;
            });
            assertTrue(shown.view.dragAndDrop().isEnabled());
            assertTrue(shown.browser.dragAndDrop().callback(StartDragCallback.class).isPresent());
            assertTrue(logged(shown.widget, "dragLeave"));
        }
    }

    @Test
    void showsPaintsResizesAndRemovesTheWebDialogsOfThePage() {
        try (ShownView shown = ShownView.offScreen()) {
            // Creates web dialog 7 at x = 10, y = 20 with a size of 100x50. The view adds it as a
            // second child, a StackPane that holds a canvas.
            shown.widget.callback(CreateWebDialogCallback.class).orElseThrow()
                        .on(new CreateWebDialog.Request(7, new Rect(10, 20, 100, 50)));
            waitFor(() -> shown.view.getChildren().size() == 2);
            StackPane dialog = onFx(() -> (StackPane) shown.view.getChildren().get(1));
            Canvas canvas = (Canvas) dialog.getChildren().get(0);
            waitFor(() -> dialog.getLayoutX() == 10 && dialog.getLayoutY() == 20
                          && canvas.getWidth() == 100 && canvas.getHeight() == 50);

            WebDialog webDialog = shown.browser.webDialog(7).orElseThrow();
            // At the centre (50, 25) of a 100x50 paint, 255*50/100 and 255*25/50 both give 127
            // after integer division, which is the colour checked below.
            webDialog.paint(Size.of(100, 50));
            waitFor(() -> Color.rgb(127, 127, 128).equals(
                    canvas.snapshot(null, null).getPixelReader().getColor(50, 25)));

            // New bounds resize the dialog's canvas to 60x30.
            webDialog.fire(new DialogBoundsUpdated(new Rect(10, 20, 60, 30)));
            waitFor(() -> canvas.getWidth() == 60 && canvas.getHeight() == 30);

            // Closing removes the dialog node and its paint callback, leaving only the content
            // node in the view.
            webDialog.fire(new DialogClosed());
            waitFor(() -> dialog.getParent() == null);
            assertEquals(List.of(shown.content()), onFx(() -> List.copyOf(shown.view.getChildren())));
            assertFalse(webDialog.callback(PaintWebDialogCallback.class).isPresent());
        }
    }

    private static KeyEvent key(EventType<KeyEvent> type, KeyCode code, String text,
                                boolean shift) {
        // A typed event carries the text as its character and has empty text. A pressed event
        // carries the text with an undefined character. Shift is the only modifier these events
        // can set.
        boolean typed = type == KeyEvent.KEY_TYPED;
        return new KeyEvent(type, typed ? text : KeyEvent.CHAR_UNDEFINED, typed ? "" : text, code,
                            shift, false, false, false);
    }

    private static InputMethodEvent ime(List<InputMethodTextRun> composed, String committed) {
        // The caret position is always 0 in these events.
        return new InputMethodEvent(InputMethodEvent.INPUT_METHOD_TEXT_CHANGED, composed, committed,
                                    0);
    }

    private static InputMethodTextRun run(String text, InputMethodHighlight highlight) {
        return new InputMethodTextRun(text, highlight);
    }

    private static DragEvent dragExited() {
        // A drag exit at (5, 5) with no gesture source, target, dragboard or pick result.
        return new DragEvent(DragEvent.DRAG_EXITED, null, 5, 5, 5, 5, null, null, null, null);
    }

    private static void takeFocus(BrowserWidget widget, boolean next) {
        // Calls the widget's TakeFocusCallback as the page would when focus leaves it; next is
        // true for forward and false for backward.
        widget.callback(TakeFocusCallback.class).orElseThrow().on(new TakeFocus.Request(next));
    }

    private static void focus(Node node) {
        onFx(() -> {
            node.requestFocus();
            return null;
        });
    }

    private static void fire(Node node, Event event) {
        onFx(() -> {
            node.fireEvent(event);
            return null;
        });
    }

    private static <E> List<E> events(BrowserWidget widget, Class<E> type) {
        // Keeps only the events of the given type, in the order the widget received them.
        return widget.events().stream().filter(type::isInstance).map(type::cast).collect(toList());
    }

    private static boolean logged(BrowserWidget widget, String prefix) {
        // Matches by prefix, because a log entry may carry more after the part being checked.
        return widget.log().stream().anyMatch(call -> call.startsWith(prefix));
    }

    private static Tooltip tooltip(Node node) {
        // The tooltip is looked for among the node's properties, where installing a JavaFX tooltip
        // stores it, and null is returned if there is none.
        return (Tooltip) node.getProperties().values().stream().filter(Tooltip.class::isInstance)
                             .findFirst().orElse(null);
    }

    /**
     * A {@link BrowserView} of a new browser between two buttons in a shown stage, as a form
     * shows it.
     */
    private static final class Form implements AutoCloseable {

        /**
         * The cast to BrowserImpl gives access to widget(), which the focus and input method tests
         * read.
         */
        final BrowserImpl browser =
                (BrowserImpl) Engine.newInstance(RenderingMode.OFF_SCREEN).newBrowser();
        final BrowserWidget widget = browser.widget();
        /**
         * The buttons and the view are created on the JavaFX thread, because they are controls.
         */
        final Button before = onFx(() -> new Button("Before"));
        final Button after = onFx(() -> new Button("After"));
        final BrowserView view = onFx(() -> BrowserView.newInstance(browser));

        Form() {
            onFx(() -> {
                // Hgrow lets the view take all the width the two buttons leave in the 400x300
                // scene.
                HBox.setHgrow(view, Priority.ALWAYS);
                Stage stage = new Stage();
                stage.setScene(new Scene(new HBox(before, view, after), 400, 300));
                stage.show();
                return null;
            });
            // The constructor returns only after the widget reports that it is shown, so tests can
            // start focusing right away.
            waitFor(widget::isShown);
        }

        Node content() {
            // The view's first child is the content node that receives the input events.
            return view.getChildren().get(0);
        }

        @Override
        public void close() {
            // The browser is closed first, and then every window is hidden, including any dialogs
            // still open. getWindows is copied first because hiding a window removes it from that
            // list while it is being iterated.
            browser.close();
            onFx(() -> {
                new ArrayList<>(Window.getWindows()).forEach(Window::hide);
                return null;
            });
        }
    }
}
