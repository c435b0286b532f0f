/*
 * Cuts a list into consecutive, separately copied batches of at most size elements, with the
 * remainder in the last batch.
 */
package com.garritia.mono.shared.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a list into consecutive batches of at most the given size.
 */
public final class ListPartitioner {

    private ListPartitioner() {
    }

    public static <T> List<List<T>> partition(List<T> list, int size) {
        List<List<T>> batches = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return batches;
        }
        // A size of 0 or below becomes 1, so the loop always advances; for example, 5 elements
        // with size 2 give batches of 2, 2 and 1.
        int step = Math.max(size, 1);
        for (int i = 0; i < list.size(); i += step) {
            // Copying the subList view means later changes to the source list do not reach the
            // batches.
            batches.add(new ArrayList<>(list.subList(i, Math.min(i + step, list.size()))));
        }
        return batches;
    }
}
