/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.internal;

import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.event.Subscription;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the callbacks set on an object under their classes, and the observers of its events.
 *
 * <p>The page (Chromium, played here by the caller) invokes a callback through
 * {@link #callback(Class)} and notifies the observers through {@link #fire(Object)}.
 */
public class Registry {

    private final Map<Class<?>, Object> callbacks = new ConcurrentHashMap<>();
    private final Map<Class<?>, List<Observer<?>>> observers = new ConcurrentHashMap<>();

    public <C> void set(Class<C> callbackClass, C callback) {
        callbacks.put(callbackClass, Objects.requireNonNull(callback));
    }

    public void remove(Class<?> callbackClass) {
        callbacks.remove(callbackClass);
    }

    public <C> Optional<C> callback(Class<C> callbackClass) {
        return Optional.ofNullable(callbackClass.cast(callbacks.get(callbackClass)));
    }

    public <E> Subscription on(Class<E> eventClass, Observer<E> observer) {
        List<Observer<?>> list =
                observers.computeIfAbsent(eventClass, type -> new CopyOnWriteArrayList<>());
        list.add(observer);
        return () -> list.remove(observer);
    }

    @SuppressWarnings("unchecked")
    public <E> void fire(E event) {
        observers.getOrDefault(event.getClass(), List.of())
                 .forEach(observer -> ((Observer<E>) observer).on(event));
    }
}
