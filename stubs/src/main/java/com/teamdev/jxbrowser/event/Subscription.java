/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.event;

/**
 * A subscription of an {@link Observer} to events.
 */
@FunctionalInterface
public interface Subscription {

    void unsubscribe();
}
