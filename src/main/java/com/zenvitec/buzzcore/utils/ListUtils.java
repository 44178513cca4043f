package com.zenvitec.buzzcore.utils;

import java.util.Iterator;
import java.util.List;

public class ListUtils {

    public interface Predicate<T> {
        boolean test(T item);
    }

    /**
     * Removes every item the predicate accepts; true if any was removed.
     */
    public static <T> boolean removeIf(List<T> list, Predicate<T> predicate) {
        boolean removed = false;
        for (Iterator<T> iterator = list.iterator(); iterator.hasNext(); ) {
            if (predicate.test(iterator.next())) {
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }
}
