/*
 * Connects a JavaFX node's drag-and-drop events to the browser widget's drag API in both
 * directions. After attach, drag events on the node go to the widget as enter, over, leave, drop
 * and end calls with scaled coordinates. Drags that start inside the page arrive through the
 * StartDragCallback and wait in a DragContext until the host passes a DRAG_DETECTED mouse event to
 * handleMouseEvent, which opens a JavaFX drag gesture with that content. Cursor updates from
 * Chromium write the allowed operation into the same context, and handleDragOver reads it to
 * choose the accepted transfer modes. Detach undoes each attach step.
 */
package com.teamdev.jxbrowser.view.javafx.internal.dnd;

import com.teamdev.jxbrowser.browser.internal.BrowserWidget;
import com.teamdev.jxbrowser.browser.internal.DragAndDrop;
import com.teamdev.jxbrowser.browser.internal.callback.StartDragCallback;
import com.teamdev.jxbrowser.browser.internal.rpc.DragCursorUpdated;
import com.teamdev.jxbrowser.browser.internal.rpc.DragOperation;
import com.teamdev.jxbrowser.browser.internal.rpc.DropData;
import com.teamdev.jxbrowser.browser.internal.rpc.DropMetadata;
import com.teamdev.jxbrowser.browser.internal.rpc.StartDrag;
import com.teamdev.jxbrowser.deps.com.google.common.base.Preconditions;
import com.teamdev.jxbrowser.deps.com.google.protobuf.ByteString;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.os.Environment;
import com.teamdev.jxbrowser.ui.Point;
import com.teamdev.jxbrowser.ui.internal.rpc.Bitmap;
import com.teamdev.jxbrowser.ui.internal.rpc.Size;
import com.teamdev.jxbrowser.view.javafx.internal.JavaFxVersion;
import com.teamdev.jxbrowser.view.javafx.internal.graphics.DragImage;

import java.util.function.Function;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;

/**
 * The bridge between JavaFX and {@link DragAndDrop} APIs.
 */
public final class DragAndDropBridge {

    /**
     * The dummy 1x1 drag image.
     */
    private static final Image DUMMY_DRAG_IMAGE = DragImage.toToolkit(
            Bitmap.newBuilder()
                    .setSize(Size.newBuilder()
                                     .setWidth(1)
                                     .setHeight(1)
                                     .build())
                    .setPixels(ByteString.copyFrom(new byte[]{0, 0, 0, 0}))
                    .build());

    /**
     * Holds the drag started in the page: its drop data, drag image, image offset and the latest
     * operation reported by Chromium. It is shared by startDrag, handleMouseEvent,
     * updateDragCursor and the drag listener.
     */
    private final DragContext context;
    private final DragListener dragListener;
    private final DragAndDrop dragAndDrop;
    private final BrowserWidget widget;
    /**
     * Applied to every local and screen point before that point reaches the widget.
     */
    private final Function<Point, Point> pointScale;

    private State state;
    /**
     * Set by attach and unsubscribed by detach.
     */
    private Subscription dragCursorUpdated;
    /**
     * Non-null only while attached; handleMouseEvent uses null to tell that the bridge is
     * detached.
     */
    private Node node;

    public static Builder newBuilder(BrowserWidget widget) {
        return new Builder(widget);
    }

    private DragAndDropBridge(BrowserWidget widget,
                              Function<Point, Point> pointScale) {
        this.widget = widget;
        this.pointScale = pointScale;
        this.context = new DragContext();
        this.dragListener = new DragListener();
        this.state = State.DETACHED;
        this.dragAndDrop = widget.browser().dragAndDrop();
    }

    /**
     * Attaches this bridge to the specified {@link Node}.
     *
     * <p>By attaching this bridge to the specified {@link Node}, the
     * Drag-n-Drop functionality will be enabled. The user will be able to
     * Drag and Drop elements inside the WebPage, and also drop the data from
     * the operating system into the WebPage.
     */
    public void attach(Node node) {
        // A second attach, even with a different node, keeps the first node and its handlers.
        if (state == State.ATTACHED) {
            // The bridge is attached already. Do nothing.
            return;
        }
        this.node = node;

        // Subscribe to drag events from JavaFX.
        node.addEventHandler(DragEvent.ANY, dragListener);

        // Setup the callback for the drag start event in Chromium.
        dragAndDrop.set(StartDragCallback.class, this::startDrag);

        // Subscribe for the drag cursor update events from Chromium.
        dragCursorUpdated = widget.on(DragCursorUpdated.class, this::updateDragCursor);

        state = State.ATTACHED;
    }

    /**
     * Detaches this bridge from the {@link Node}, this bridge was attached to.
     *
     * <p>This allows to gracefully shut down the bridge and remove all
     * the callbacks.
     */
    public void detach() {
        if (state == State.DETACHED) {
            // The bridge is not attached. Do nothing.
            return;
        }
        // Clears any pending page drag first, so a later attach does not resume a drag left over
        // from before.
        context.endDragging();
        dragAndDrop.remove(StartDragCallback.class);
        dragCursorUpdated.unsubscribe();
        node.removeEventHandler(DragEvent.ANY, dragListener);
        state = State.DETACHED;
        // Clearing the node makes handleMouseEvent return false until the next attach.
        node = null;
    }

    /**
     * Called by Chromium when a drag starts inside the page. It only records data, image and
     * offset in the context, because the JavaFX gesture can begin only from a DRAG_DETECTED mouse
     * event, and it returns an empty response.
     */
    private StartDrag.Response startDrag(StartDrag.Request params) {
        DropData dropData = params.getDropData();

        Point imageOffset = params.getDragImageOffset();
        Bitmap dragImageBitmap = params.getDragImage();
        Bitmap dragImage1xBitmap = params.getDragImage1X();
        // A real image is used only when both the full-scale and the 1x bitmaps are non-empty;
        // otherwise the 1x1 dummy image is used with the unchanged offset.
        boolean hasDragImage =
                !dragImageBitmap.size().isEmpty() &&
                !dragImage1xBitmap.size().isEmpty();

        if (hasDragImage) {
            // Windows takes the full-scale bitmap, other platforms the 1x bitmap.
            Bitmap dragImage = Environment.isWindows() ? dragImageBitmap : dragImage1xBitmap;
            if (Environment.isMac()) {
                com.teamdev.jxbrowser.ui.Size size = dragImage1xBitmap.getSize();
                // On macOS the offset becomes relative to the image centre: for a 100x40 1x image
                // and offset (30, 10), the origin is (50, 20), giving (20, -10).
                int originX = size.width() / 2;
                int originY = size.height() / 2;
                int offsetX = originX - imageOffset.x();
                // The Y axis is inverted in macOS.
                int offsetY = -(originY - imageOffset.y());
                imageOffset = Point.of(offsetX, offsetY);
            }
            context.startDragging(dropData,
                                  DragImage.toToolkit(dragImage),
                                  imageOffset);
        } else {
            context.startDragging(dropData, DUMMY_DRAG_IMAGE, imageOffset);
        }
        return StartDrag.Response
                .newBuilder()
                .build();
    }

    /**
     * Must receive the host's mouse events; returns true only when it has started a JavaFX drag
     * gesture for a drag that Chromium began.
     */
    public boolean handleMouseEvent(MouseEvent event) {
        if (node == null) {
            // The bridge is not attached.
            return false;
        }
        if (event.getEventType().equals(MouseEvent.MOUSE_DRAGGED)) {
            // Drag detection is enabled only while the context holds a page drag, so JavaFX raises
            // DRAG_DETECTED only for drags that Chromium began.
            event.setDragDetect(context.isDragging());
        }
        if (context.isDragging() && event.getEventType().equals(MouseEvent.DRAG_DETECTED)) {
            // Starting with TransferMode.ANY lets the drop target choose any mode; the page's drop
            // data is then copied onto the dragboard.
            Dragboard dragboard = node.startDragAndDrop(TransferMode.ANY);
            Clipboard.of(dragboard).setContent(context.content());
            Point offset = context.imageOffset();
            setDragViewImage(dragboard, offset);
            return true;
        }
        return false;
    }

    private void updateDragCursor(DragCursorUpdated event) {
        // Stores the operation Chromium allows at the cursor; the next DRAG_OVER accepts only the
        // matching transfer modes.
        this.context.operation(event.getDragOperation());
    }

    /**
     * Sets the drag view image unless running on Linux with a JavaFX
     * version older than 14.
     *
     * @param dragboard the dragboard to be updated.
     * @param offset the coordinates of drag view.
     */
    private void setDragViewImage(Dragboard dragboard, Point offset) {
        // Only Linux with JavaFX older than 14 skips the drag view; the drag itself still proceeds
        // without an image.
        boolean dragViewWorks = !Environment.isLinux() || !JavaFxVersion.isOlderThan(14);
        if (dragViewWorks) {
            dragboard.setDragView(context.image(), offset.x(), offset.y());
        }
    }

    /**
     * Registered for DragEvent.ANY, so it sees both drags coming from outside and the gesture
     * started by handleMouseEvent.
     */
    private class DragListener implements EventHandler<DragEvent> {

        @Override
        public void handle(DragEvent event) {
            EventType<? extends Event> eventType = event.getEventType();
            if (eventType.equals(DragEvent.DRAG_ENTERED)) {
                handleDragEntered(event);
            } else
            if (eventType.equals(DragEvent.DRAG_OVER)) {
                handleDragOver(event);
            } else
            if (eventType.equals(DragEvent.DRAG_EXITED)) {
                handleDragExited(event);
            } else
            if (eventType.equals(DragEvent.DRAG_DONE)) {
                handleDragDone(event);
            } else
            if (eventType.equals(DragEvent.DRAG_DROPPED)) {
                handleDragDropped(event);
            }
            // Every drag event is consumed, including types not handled above, so none reaches
            // handlers further up the scene graph.
            event.consume();
        }

        private void handleDragEntered(DragEvent event) {
            DropMetadata dropMetadata = Clipboard.of(event.getDragboard()).dropMetadata();
            // Enter and over always offer Chromium every operation; the allowed one comes back
            // through DragCursorUpdated.
            int operation = TransferModes.toDragOperationMask(TransferMode.ANY);
            Point localPoint = getLocalPoint(event);
            Point screenPoint = getScreenPoint(event);
            widget.dragEnter(dropMetadata, localPoint, screenPoint, operation);
        }

        private void handleDragOver(DragEvent event) {
            // JavaFX delivers DRAG_DROPPED only when a transfer mode was accepted, so the
            // operation from the last cursor update decides whether a drop can happen here.
            event.acceptTransferModes(TransferModes.of(context.operation()));
            int operation = TransferModes.toDragOperationMask(TransferMode.ANY);
            Point localPoint = getLocalPoint(event);
            Point screenPoint = getScreenPoint(event);
            widget.dragOver(localPoint, screenPoint, operation);
        }

        private void handleDragExited(DragEvent event) {
            // If the drop has completed, do not send DragLeave to Chromium.
            if (event.isDropCompleted()) {
                return;
            }
            widget.dragLeave();
        }

        private void handleDragDropped(DragEvent event) {
            DropData dropData = Clipboard.of(event.getDragboard()).dropData();
            Point localPoint = getLocalPoint(event);
            Point screenPoint = getScreenPoint(event);
            widget.drop(dropData, localPoint, screenPoint);
            // Marks the drop successful; the following DRAG_EXITED then sees isDropCompleted and
            // skips dragLeave.
            event.setDropCompleted(true);
        }

        /**
         * Arrives at the gesture source, so it follows drags started by handleMouseEvent. The
         * final transfer mode becomes the operation passed to dragEnd. The context is then
         * cleared, so the next MOUSE_DRAGGED no longer enables drag detection.
         */
        private void handleDragDone(DragEvent event) {
            DragOperation operation = TransferModes.toDragOperation(event.getTransferMode());
            Point localPoint = getLocalPoint(event);
            Point screenPoint = getScreenPoint(event);
            widget.dragEnd(localPoint, screenPoint, operation);
            context.endDragging();
        }

        private Point getScreenPoint(DragEvent event) {
            // The cast truncates toward zero, so a screen X of 10.9 becomes 10 before scaling.
            Point point = Point.of((int) event.getScreenX(), (int) event.getScreenY());
            return pointScale.apply(point);
        }

        private Point getLocalPoint(DragEvent event) {
            Point point = Point.of((int) event.getX(), (int) event.getY());
            return pointScale.apply(point);
        }
    }

    public static class Builder {

        private final BrowserWidget widget;
        private Function<Point, Point> pointScale;

        private Builder(BrowserWidget widget) {
            this.widget = widget;
        }

        public Builder pointScale(Function<Point, Point> pointScale) {
            Preconditions.checkNotNull(pointScale);
            this.pointScale = pointScale;
            return this;
        }

        public DragAndDropBridge build() {
            return new DragAndDropBridge(this.widget, this.pointScale);
        }
    }

    /**
     * Guards attach and detach so that each one runs its steps only once per cycle.
     */
    private enum State {
        ATTACHED,
        DETACHED
    }
}
