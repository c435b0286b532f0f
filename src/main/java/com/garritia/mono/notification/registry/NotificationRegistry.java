/*
 * Queries over subscriptions: spaces in use, subjects per space, and an active-session count.
 */
package com.garritia.mono.notification.registry;

import java.util.Set;

public interface NotificationRegistry {

    Set<String> getSubjectIdsForSpace(String spaceName);

    Set<String> getSpaceNames();

    int countActiveSessions();

}
