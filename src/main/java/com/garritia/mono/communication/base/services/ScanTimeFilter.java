package com.garritia.mono.communication.base.services;

import com.garritia.mono.communication.base.model.Frame;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/**
 * an implementation of {@link Predicate} that rejects frames which are not
 * readable or whose scan time factor is not reached yet
 *
 * @param <F> the frame type that is tested
 */
public class ScanTimeFilter<F extends Frame<?, ?>> implements Predicate<F> {

    private final Map<F, AtomicLong> counters;

    public ScanTimeFilter() {
        this.counters = new ConcurrentHashMap<>();
    }

    /**
     * evaluates if the specified {@link Frame} is eligible
     *
     * @param frame is {@link Frame} is subject of evaluation
     *
     * @return true if the frame is readable and has no scan time factor or this
     *         call is a multiple of it, otherwise false
     */
    @Override
    public boolean test(F frame) {
        return frame.getIsReadable() &&
                (frame.getScanTimeFactor() == null
                        || frame.getScanTimeFactor().intValue() == 0
                        || counters.computeIfAbsent(frame, f -> new AtomicLong()).incrementAndGet()
                        % frame.getScanTimeFactor().intValue() == 0L);
    }
}
