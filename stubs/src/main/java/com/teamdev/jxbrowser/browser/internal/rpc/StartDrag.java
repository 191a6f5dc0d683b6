/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.browser.internal.rpc;

import com.teamdev.jxbrowser.internal.rpc.Builder;
import com.teamdev.jxbrowser.ui.Point;
import com.teamdev.jxbrowser.ui.internal.rpc.Bitmap;

/**
 * The page starts dragging its data.
 */
public final class StartDrag {

    private StartDrag() {
    }

    public static final class Request {

        private final DropData dropData;
        private final Point dragImageOffset;
        private final Bitmap dragImage;
        private final Bitmap dragImage1X;

        public Request(DropData dropData, Point dragImageOffset, Bitmap dragImage,
                       Bitmap dragImage1X) {
            this.dropData = dropData;
            this.dragImageOffset = dragImageOffset;
            this.dragImage = dragImage;
            this.dragImage1X = dragImage1X;
        }

        public DropData getDropData() {
            return dropData;
        }

        public Point getDragImageOffset() {
            return dragImageOffset;
        }

        public Bitmap getDragImage() {
            return dragImage;
        }

        public Bitmap getDragImage1X() {
            return dragImage1X;
        }
    }

    public static final class Response {

        private Response() {
        }

        public static Builder<Response> newBuilder() {
            return new Builder<>(Response::new);
        }
    }
}
