package com.teamdev.jxbrowser.view.javafx.internal.dnd;

import static java.util.stream.Collectors.toList;

import com.teamdev.jxbrowser.browser.internal.rpc.DropData;
import com.teamdev.jxbrowser.browser.internal.rpc.DropMetadata;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javafx.scene.input.ClipboardContent;
import javafx.scene.input.Dragboard;

/**
 * Moves the data of a drag between a JavaFX {@link Dragboard} and the page: text, HTML, a URL
 * and files.
 */
final class Clipboard {

    private final Dragboard dragboard;

    private Clipboard(Dragboard dragboard) {
        this.dragboard = dragboard;
    }

    static Clipboard of(Dragboard dragboard) {
        return new Clipboard(dragboard);
    }

    /**
     * Puts the data of a drag the page has started into the dragboard.
     */
    void setContent(DropData data) {
        ClipboardContent content = new ClipboardContent();
        // An empty value means the page has no data of that kind, so it is left out of the content
        // rather than put as an empty entry.
        if (!data.plainText().isEmpty()) {
            content.putString(data.plainText());
        }
        if (!data.html().isEmpty()) {
            content.putHtml(data.html());
        }
        if (!data.url().isEmpty()) {
            content.putUrl(data.url());
        }
        if (!data.fileNames().isEmpty()) {
            // The page gives paths as strings, and the dragboard takes them as File objects.
            content.putFiles(data.fileNames().stream().map(File::new).collect(toList()));
        }
        dragboard.setContent(content);
    }

    /**
     * Tells the page which kinds of data the dragboard carries, as MIME types.
     */
    DropMetadata dropMetadata() {
        List<String> mimeTypes = new ArrayList<>();
        if (dragboard.hasString()) {
            mimeTypes.add("text/plain");
        }
        if (dragboard.hasHtml()) {
            mimeTypes.add("text/html");
        }
        if (dragboard.hasUrl()) {
            // The URL is offered as a URI list.
            mimeTypes.add("text/uri-list");
        }
        if (dragboard.hasFiles()) {
            // Files are listed as "Files" rather than as a MIME type.
            mimeTypes.add("Files");
        }
        return new DropMetadata(mimeTypes);
    }

    /**
     * Reads the data dropped on the page from the dragboard.
     */
    DropData dropData() {
        // Without files, the list is empty rather than null.
        List<String> fileNames = Collections.emptyList();
        if (dragboard.hasFiles()) {
            fileNames = dragboard.getFiles().stream().map(File::getPath).collect(toList());
        }
        // A kind the dragboard lacks becomes an empty string, the same "none" that setContent
        // skips.
        return new DropData(Objects.toString(dragboard.getString(), ""),
                            Objects.toString(dragboard.getHtml(), ""),
                            Objects.toString(dragboard.getUrl(), ""),
                            fileNames);
    }
}
