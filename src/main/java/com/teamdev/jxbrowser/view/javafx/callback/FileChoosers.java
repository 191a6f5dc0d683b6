/*
 * Fills a JavaFX FileChooser's extension filters for the file callbacks: a described filter built
 * from the requested extensions, selected up front, and then, when asked for, a catch-all filter
 * after it.
 */
package com.teamdev.jxbrowser.view.javafx.callback;

import static java.util.stream.Collectors.toList;

import java.util.List;

import javafx.collections.ObservableList;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

final class FileChoosers {

    private FileChoosers() {
        // Prevent from instantiation.
    }

    /**
     * Appends to the chooser's existing filter list. Extensions pdf and txt with acceptAll true
     * give a selected filter on *.pdf and *.txt followed by All files on *.*. An empty list with
     * acceptAll false adds no filter at all.
     */
    static void setExtensionFilters(FileChooser fileChooser,
                                    String filterDescription,
                                    List<String> extensions,
                                    boolean acceptAll) {
        ObservableList<ExtensionFilter> extensionFilters = fileChooser.getExtensionFilters();
        if (!extensions.isEmpty()) {
            ExtensionFilter filter =
                    new ExtensionFilter(filterDescription, withPrefix(extensions));
            extensionFilters.add(filter);
            // The specific filter is made the selected one, so the chooser starts on it rather
            // than on All files.
            fileChooser.setSelectedExtensionFilter(filter);
        }
        if (acceptAll) {
            ExtensionFilter allFilesFilter = new ExtensionFilter("All files", "*.*");
            extensionFilters.add(allFilesFilter);
        }
    }

    /**
     * Each extension e becomes *.e, so pdf becomes *.pdf; the extensions are expected without a
     * leading dot, since .pdf would become *..pdf.
     */
    private static List<String> withPrefix(List<String> extensions) {
        return extensions.stream()
                         .map(e -> "*." + e)
                         .collect(toList());
    }
}
