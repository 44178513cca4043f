/*
 * Holds named string values that are each produced by a supplier and recomputed lazily when read
 * after their TTL has passed. get returns null for an unknown key.
 */
package com.zenvitec.locker;

import com.zenvitec.buzzcore.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

class TimedValueCache {

    private Map<String, TimedValue> cache = new HashMap<>();

    void put(String key, TimedValue timedValue) {
        cache.put(key, timedValue);
    }

    String get(String key) {
        TimedValue timedValue = cache.get(key);
        if (timedValue != null) {
            return timedValue.getValue();
        }
        return null;
    }


    static class TimedValue {

        interface Supplier {
            String get();
        }

        private Supplier supplier;
        private int ttlSeconds;
        private String value;
        int timestamp = 0;

        /**
         * The supplier runs once at construction, so a value exists before the first read.
         */
        TimedValue(Supplier supplier, int ttlSeconds) {
            this.supplier = supplier;
            this.ttlSeconds = ttlSeconds;
            this.timestamp = TimeUtils.getCurrentTimestamp();
            this.value = supplier.get();
        }

        private String getValue() {
            // A TTL of -1 keeps the first value forever.
            if (ttlSeconds == -1) {
                return value;
            }

            int now = TimeUtils.getCurrentTimestamp();
            // Example: TTL 60 and created at 100; a read at 160 or later reruns the supplier and
            // restarts the timer from that read.
            if (now >= timestamp + ttlSeconds) {
                timestamp = now;

                value = supplier.get();
            }
            return value;
        }

    }

}
