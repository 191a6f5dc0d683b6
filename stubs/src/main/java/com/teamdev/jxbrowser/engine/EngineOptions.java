/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.engine;

/**
 * The options an {@link Engine} is created with.
 */
public record EngineOptions(RenderingMode renderingMode) {
}
