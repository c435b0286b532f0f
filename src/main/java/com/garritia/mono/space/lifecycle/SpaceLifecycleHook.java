/*
 * Callback run when a space is deleted, with constants for placing each hook in the run order.
 */
package com.garritia.mono.space.lifecycle;

public interface SpaceLifecycleHook {
    // Hooks run in ascending order of getOrder()

    int ORDER_EARLIEST = 100;
    int ORDER_LATE = 550;
    int ORDER_LATEST = 700;
    int ORDER_LATER = 600;
    int ORDER_EARLY = 400;

    /**
     * Both constants are 510, so hooks using them tie on order.
     */
    int ORDER_MIDDLE_LATE_ALT = 510;
    int ORDER_MIDDLE_LATE = 510;
    int ORDER_MIDDLE = 500;

    void onSpaceDelete();

    int getOrder();
}
