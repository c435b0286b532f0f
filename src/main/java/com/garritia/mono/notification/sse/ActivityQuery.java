/*
 * Read-only queries over subscription activity: the active targets, the sources of one target, and
 * the number of active sources.
 */
package com.garritia.mono.notification.sse;

import java.util.Set;

public interface ActivityQuery {
    Set<String> getActiveTargets();
    Set<String> getSourcesByTarget(String target);
    int countActiveSources();
}
