/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.callback.internal;

import static java.util.stream.Collectors.joining;

import com.teamdev.jxbrowser.logging.Logger;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The action of an asynchronous callback: it hands one answer back to the page.
 */
public abstract class AsyncAction {

    private final CompletableFuture<String> answer = new CompletableFuture<>();

    protected final void answer(Object... words) {
        String text = Arrays.stream(words).map(String::valueOf).collect(joining(" "));
        if (!answer.complete(text)) {
            throw new IllegalStateException("The request is already answered: " + answer.join());
        }
        Logger.debug("Answered: " + text);
    }

    public boolean isClosed() {
        return answer.isDone();
    }

    /**
     * Waits up to ten seconds for the answer and returns it, e.g. {@code "select 1"}.
     */
    public String awaitAnswer() {
        try {
            return answer.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException("The request was not answered.", e);
        }
    }
}
