/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.event;

/**
 * Observes the events of one class.
 */
@FunctionalInterface
public interface Observer<E> {

    void on(E event);
}
