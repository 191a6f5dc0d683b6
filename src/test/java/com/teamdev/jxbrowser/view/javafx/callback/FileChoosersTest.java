/*
 * Applies FileChoosers.setExtensionFilters to a FileChooser that is never shown and reads back its
 * filter list and selected filter. With extensions and acceptAll set, it expects the page's
 * filter, selected, followed by an all-files filter. With no extensions and acceptAll false, it
 * expects no filters and no selection.
 */
package com.teamdev.jxbrowser.view.javafx.callback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

import org.junit.jupiter.api.Test;

/**
 * The filters a file chooser shows for the page. A native chooser cannot be shown on headless
 * Monocle, so the tests check what reaches it.
 */
class FileChoosersTest {

    /**
     * Traced: "png" and "jpg" become "*.png" and "*.jpg" under the page's description. The page
     * filter comes first and is the one selected, and "All files" with "*.*" comes second.
     */
    @Test
    void offersThePageExtensionsSelectedAndAllFilesWhenThePageAcceptsAll() {
        FileChooser chooser = new FileChooser();
        FileChoosers.setExtensionFilters(chooser, "Images", List.of("png", "jpg"), true);

        List<ExtensionFilter> filters = chooser.getExtensionFilters();
        assertEquals(2, filters.size());
        assertEquals("Images", filters.get(0).getDescription());
        assertEquals(List.of("*.png", "*.jpg"), filters.get(0).getExtensions());
        assertEquals(filters.get(0), chooser.getSelectedExtensionFilter());
        assertEquals("All files", filters.get(1).getDescription());
        assertEquals(List.of("*.*"), filters.get(1).getExtensions());
    }

    /**
     * An empty description and an empty list give no filter at all, not an empty one, and the
     * selected filter stays null.
     */
    @Test
    void offersNoFilterWhenThePageNamesNoExtensionAndDoesNotAcceptAll() {
        FileChooser chooser = new FileChooser();
        FileChoosers.setExtensionFilters(chooser, "", List.of(), false);

        assertEquals(List.of(), chooser.getExtensionFilters());
        assertNull(chooser.getSelectedExtensionFilter());
    }
}
