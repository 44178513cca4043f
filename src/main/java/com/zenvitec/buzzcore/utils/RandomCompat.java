package com.zenvitec.buzzcore.utils;

import java.util.Random;

public class RandomCompat {
    private static final Random random = new Random();

    /**
     * A value in [origin, bound); origin itself when the range is empty.
     */
    public static long nextLong(long origin, long bound) {
        if (bound <= origin) {
            return origin;
        }
        return origin + (random.nextLong() >>> 1) % (bound - origin);
    }
}
