/* A stand-in for the absent core library, written from the calls of the JavaFX view. */
package com.teamdev.jxbrowser.internal;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The memory that frames are painted into, kept under ids.
 */
public final class SharedMemory {

    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static final Map<Long, ByteBuffer> MEMORY = new ConcurrentHashMap<>();

    private SharedMemory() {
    }

    public static long newId() {
        return NEXT_ID.getAndIncrement();
    }

    public static void put(long id, ByteBuffer memory) {
        MEMORY.put(id, memory);
    }

    /**
     * Returns the memory kept under the given id.
     *
     * @throws IllegalArgumentException if there is no memory under the id
     */
    public static ByteBuffer get(long id) {
        ByteBuffer memory = MEMORY.get(id);
        if (memory == null) {
            throw new IllegalArgumentException("No memory with id " + id);
        }
        return memory.duplicate();
    }
}
