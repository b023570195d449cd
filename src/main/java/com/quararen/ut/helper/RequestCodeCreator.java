package com.quararen.ut.helper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out distinct request codes that fit the 16 bits FragmentActivity allows.
 */
public final class RequestCodeCreator {
    private static final AtomicInteger NEXT = new AtomicInteger(0x1000);

    private RequestCodeCreator() {
    }

    public static int generate() {
        return NEXT.getAndIncrement() & 0xffff;
    }
}
